/*
 * Reads a Mail Us page's contents from its JSON on every call, wrapping the object at a position
 * as an IMailUsContent.
 */
package com.zalnovio.app.pages.mailus.data;

import com.zalnovio.app.pages.data.JsonPageData;

import org.json.JSONObject;

/**
 * A Mail Us page: {"contents": [{"email": ...}]}.
 */
public class MailUsPageData extends JsonPageData implements IMailUsPageData {

	public MailUsPageData(JSONObject json) {
		super(json);
	}

	@Override
	public IMailUsContent getContent(int position) {
		// A missing "contents" array, or a position past its end, gives null.
		final JSONObject content = mJson.optJSONArray("contents") != null ? mJson.optJSONArray("contents").optJSONObject(position) : null;
		if (content == null) return null;
		return new IMailUsContent() {
			@Override
			public String getEmail() {
				// The null fallback makes a missing email null rather than an empty string.
				return content.optString("email", null);
			}
		};
	}
}
