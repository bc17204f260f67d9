package com.zalnovio.app;

import org.json.JSONObject;

import java.util.Map;

/**
 * Translations from the app config's "translations".
 */
public class LocalizationImpl implements ILocalization {

	private final JSONObject mTranslations;

	public LocalizationImpl(JSONObject translations) {
		mTranslations = translations != null ? translations : new JSONObject();
	}

	@Override
	public String getTranslatedString(String key, JSONObject customTranslation, Map<String, String> params) {
		if (key == null) return "";
		String name = key.startsWith("{$") && key.endsWith("}") ? key.substring(2, key.length() - 1) : key;
		String text = customTranslation != null ? customTranslation.optString(name, null) : null;
		if (text == null) text = mTranslations.optString(name, "");
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				text = text.replace("{$" + param.getKey() + "}", String.valueOf(param.getValue()));
			}
		}
		return text;
	}
}
