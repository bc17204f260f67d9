package com.zalnovio.app.data;

import android.content.Context;

import com.zalnovio.app.Utils;
import com.zalnovio.app.pages.aboutus.data.AboutUsPageData;
import com.zalnovio.app.pages.branches.data.BranchesPageData;
import com.zalnovio.app.pages.coupons.data.CouponsPageData;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.mailus.data.MailUsPageData;
import com.zalnovio.app.pages.photo.data.PhotoPageData;
import com.zalnovio.app.pages.reports.data.ReportsPageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app config once: assets/app.json, or the file that the system property "app.config"
 * names.
 */
public class AppDataImpl implements IAppData {

	private final JSONObject mConfig;
	private final List<IPageData> mPages = new ArrayList<IPageData>();

	public AppDataImpl(Context context) {
		String path = System.getProperty("app.config");
		try (InputStream in = path != null ? new FileInputStream(path) : context.getAssets().open("app.json")) {
			mConfig = new JSONObject(Utils.FileManager.readText(in));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("app config can not be read", e);
		}
		JSONArray pages = mConfig.optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			mPages.add(createPage(pages.optJSONObject(i)));
		}
	}

	private static IPageData createPage(JSONObject page) {
		switch (page.optString("type")) {
			case "mailus":
				return new MailUsPageData(page);
			case "photos":
				return new PhotoPageData(page);
			case "aboutus":
				return new AboutUsPageData(page);
			case "reports":
				return new ReportsPageData(page);
			case "branches":
				return new BranchesPageData(page);
			case "coupons":
				return new CouponsPageData(page);
			default:
				throw new IllegalArgumentException("unknown page type: " + page.optString("type"));
		}
	}

	@Override
	public boolean isRtl() {
		return mConfig.optBoolean("rtl");
	}

	@Override
	public List<IPageData> getPages() {
		return mPages;
	}

	@Override
	public IHeader getApplicationHeader() {
		final JSONObject header = mConfig.optJSONObject("header");
		return new IHeader() {
			public int getType() { return header.optInt("type"); }
			public String getContent() { return header.optString("content"); }
			public String getImageUrl() { return header.optString("imageUrl"); }
		};
	}

	@Override
	public String getApplicationIcon() {
		return mConfig.optString("icon");
	}

	@Override
	public String getApplicationLabel() {
		return mConfig.optString("label");
	}

	@Override
	public IBrand getApplicationBrand() {
		final JSONObject brand = mConfig.optJSONObject("brand");
		return new IBrand() {
			public String getEulaText() { return brand.optString("eulaText"); }
			public String getImageUrl() { return brand.optString("imageUrl"); }
			public String getRedirectUrl() { return brand.optString("redirectUrl"); }
		};
	}

	@Override
	public JSONObject getAppConfig() {
		return mConfig;
	}
}
