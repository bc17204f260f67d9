/*
 * Parses a photo page's channels once, in the constructor, into PhotoChannel wrappers. Each
 * wrapper then reads its own JSON object again on every getter call.
 */
package com.zalnovio.app.pages.photo.data;

import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.data.JsonPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo albums page: {"channels": [{"title", "totalPhotos", "images": [url, ...]}]}.
 */
public class PhotoPageData extends JsonPageData implements IPhotoPageData {

	private final List<IPageData.IPageContent.IChannel> mChannels = new ArrayList<IPageData.IPageContent.IChannel>();

	public PhotoPageData(JSONObject json) {
		super(json);
		JSONArray channels = json.optJSONArray("channels");
		// The null check in the loop condition leaves the list empty when "channels" is missing.
		for (int i = 0; channels != null && i < channels.length(); i++) {
			mChannels.add(new PhotoChannel(channels.optJSONObject(i)));
		}
	}

	@Override
	public List<IPageData.IPageContent.IChannel> getChannels() {
		// Returns the field itself, so a caller's change to the list changes this page's channels.
		return mChannels;
	}

	private static class PhotoChannel implements IPhotoChannel {
		private final JSONObject mChannel;

		PhotoChannel(JSONObject channel) {
			mChannel = channel;
		}

		@Override
		public String getTitle() {
			return mChannel.optString("title");
		}

		@Override
		public int getTotalPhotosNum() {
			// optInt gives 0 when "totalPhotos" is missing.
			return mChannel.optInt("totalPhotos");
		}

		@Override
		public void getImage(ImagesCallback callback) {
			JSONArray images = mChannel.optJSONArray("images");
			// With no "images" array the callback gets an empty array. It runs synchronously,
			// before getImage returns.
			String[] urls = new String[images != null ? images.length() : 0];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = images.optString(i);
			}
			callback.onImages(urls);
		}
	}
}
