package com.zalnovio.app;

import org.json.JSONObject;

import java.util.Map;

/**
 * Translated texts of the app.
 */
public interface ILocalization {
	/**
	 * Takes "{$Key}" and bare "Key" alike; customTranslation is looked in first, then the app's
	 * translations. A "{$name}" in the text is replaced from params. Returns "" for an unknown key.
	 */
	String getTranslatedString(String key, JSONObject customTranslation, Map<String, String> params);
}
