/*
 * Common accessors for one page of the app config: its icon, label and translation overrides, plus
 * a channel whose images arrive through a callback.
 */
package com.zalnovio.app.pages.data;

import org.json.JSONObject;

/**
 * One page of the app config.
 */
public interface IPageData {
	String getIcon();
	String getLabel();
	JSONObject getCustomTranslation();

	interface IPageContent {
		interface IChannel {
			String getTitle();
			void getImage(ImagesCallback callback);

			interface ImagesCallback {
				void onImages(String[] images);
			}
		}
	}
}
