/*
 * Gets only the new width and height, in pixels, from EllipsizingTextView.onSizeChanged.
 */
package com.zalnovio.app.views;

public interface OnSizeChangedListener {
	void onSizeChanged(int w, int h);
}
