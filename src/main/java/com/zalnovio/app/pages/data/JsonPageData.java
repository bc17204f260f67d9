package com.zalnovio.app.pages.data;

import org.json.JSONObject;

/**
 * A page read from its JSON object in the app config; each page type's data class extends it.
 */
public class JsonPageData implements IPageData {

	protected final JSONObject mJson;

	public JsonPageData(JSONObject json) {
		mJson = json;
	}

	@Override
	public String getIcon() {
		return mJson.optString("icon");
	}

	@Override
	public String getLabel() {
		return mJson.optString("label");
	}

	@Override
	public JSONObject getCustomTranslation() {
		return mJson.optJSONObject("translations");
	}
}
