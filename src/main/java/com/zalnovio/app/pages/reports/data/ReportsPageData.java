/*
 * Exposes the page JSON's "content" object through IReportsPageData by wrappers that read the JSON
 * on each getter call, so nothing is parsed up front. Each getCurrentContent and getControlsList
 * call builds new objects. Missing keys give null, 0 or false instead of throwing, except
 * "active", which defaults to true.
 */
package com.zalnovio.app.pages.reports.data;

import com.zalnovio.app.pages.data.JsonPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reports page: {"content": {"id", "version", "type", "name", "logoImageUrl", "description",
 * "successMessage", "controls": [{"id", "type", "caption", "active", "mandatory", "items":
 * [{"caption", "value"}]}], "postButton": {"caption"}}}.
 */
public class ReportsPageData extends JsonPageData implements IReportsPageData {

	public ReportsPageData(JSONObject json) {
		super(json);
	}

	/** The string, or null when missing or JSON null. */
	private static String optString(JSONObject json, String name) {
		// optString alone would give an empty string for a missing key and the text "null" for
		// JSON null; isNull covers both cases, so callers get null.
		return json.isNull(name) ? null : json.optString(name);
	}

	@Override
	public IReportContent getCurrentContent() {
		final JSONObject content = mJson.optJSONObject("content");
		if (content == null) return null;
		return new IReportContent() {
			public String getId() { return optString(content, "id"); }
			public Object getVersion() { return content.opt("version"); }
			// A missing or non-numeric "type" gives 0, which matches none of the documented form
			// types.
			public int getType() { return content.optInt("type"); }
			public String getName() { return optString(content, "name"); }
			public String getLogoImageUrl() { return optString(content, "logoImageUrl"); }
			public String getDescription() { return optString(content, "description"); }
			public String getSuccessMessage() { return optString(content, "successMessage"); }

			public List<IReportControl> getControlsList() {
				JSONArray controls = content.optJSONArray("controls");
				if (controls == null) return null;
				List<IReportControl> list = new ArrayList<IReportControl>();
				// The list keeps the array's order, and a new list is built on each call.
				for (int i = 0; i < controls.length(); i++) {
					list.add(new ReportControl(controls.optJSONObject(i)));
				}
				return list;
			}

			public IReportFeedPostButton getPostButton() {
				final JSONObject button = content.optJSONObject("postButton");
				if (button == null) return null;
				return new IReportFeedPostButton() {
					public String getCaption() { return optString(button, "caption"); }
				};
			}
		};
	}

	private static class ReportControl implements IReportControl {
		private final JSONObject mControl;

		ReportControl(JSONObject control) {
			mControl = control;
		}

		public String getId() { return optString(mControl, "id"); }
		public String getType() { return optString(mControl, "type"); }
		/**
		 * "active" defaults to true when it is missing, while "mandatory" defaults to false.
		 */
		public boolean isActive() { return mControl.optBoolean("active", true); }
		public boolean isMandatory() { return mControl.optBoolean("mandatory"); }
		public String getCaption() { return optString(mControl, "caption"); }

		public List<IReportControlItem> getItems() {
			JSONArray items = mControl.optJSONArray("items");
			List<IReportControlItem> list = new ArrayList<IReportControlItem>();
			// The null check sits in the loop condition, so a missing "items" gives an empty list,
			// while a missing "controls" gives null in getControlsList.
			for (int i = 0; items != null && i < items.length(); i++) {
				final JSONObject item = items.optJSONObject(i);
				list.add(new IReportControlItem() {
					public String getCaption() { return optString(item, "caption"); }
					public Object getValue() { return item.opt("value"); }
				});
			}
			return list;
		}
	}
}
