package com.zalnovio.app.data;

import com.zalnovio.app.pages.data.IPageData;

import org.json.JSONObject;

import java.util.List;

/**
 * The app config: its label, icon, header, brand and pages.
 */
public interface IAppData {
	boolean isRtl();
	List<IPageData> getPages();
	IHeader getApplicationHeader();
	String getApplicationIcon();
	String getApplicationLabel();
	IBrand getApplicationBrand();
	/** The whole config, for what no getter above covers (navigation, colours, translations, addresses). */
	JSONObject getAppConfig();

	interface IHeader {
		/** 0 text, 1 image. */
		int getType();
		String getContent();
		String getImageUrl();
	}

	interface IBrand {
		String getEulaText();
		String getImageUrl();
		String getRedirectUrl();
	}
}
