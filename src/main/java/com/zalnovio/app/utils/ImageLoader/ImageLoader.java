/*
 * One shared instance passes each request to a new AQuery bound to the target view. The three
 * overloads differ in whether a placeholder is shown and in whether the caller's callback receives
 * the bitmap.
 */
package com.zalnovio.app.utils.ImageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Loads images from URLs into image views; one that can't be fetched leaves the placeholder.
 */
public class ImageLoader {

	private static final ImageLoader sInstance = new ImageLoader();

	public static ImageLoader getInstance() {
		return sInstance;
	}

	public void loadImage(ImageView imageView, String url) {
		new AQuery(imageView).image(url);
	}

	public void loadImage(ImageView imageView, String url, int placeholderRes) {
		imageView.setImageResource(placeholderRes);
		// The placeholder is set first so it shows during loading. The two true flags turn on
		// AQuery's memory and file caches, and the last argument is the image kept when loading
		// fails.
		new AQuery(imageView).image(url, true, true, 0, placeholderRes);
	}

	public void loadImage(ImageView imageView, String url, final ImageLoaderCallbackWrapper callback) {
		new AQuery(imageView).image(url, true, true, 0, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String requestedUrl, ImageView iv, Bitmap bm, AjaxStatus status) {
				// status.getSource() is passed on as loadedFrom, AQuery's code for where the
				// bitmap came from.
				callback.success(requestedUrl, iv, bm, status.getSource());
			}
		});
	}
}
