package com.zalnovio.app.utils.ImageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the main thread when a load ends; the bitmap is null when the image could not be had.
 */
public class ImageLoaderCallbackWrapper {
	public void success(String requestedUrl, ImageView imageAware, Bitmap bitmap, int loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}
}
