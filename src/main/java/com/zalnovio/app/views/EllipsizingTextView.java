package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells its listener when its size changes.
 */
public class EllipsizingTextView extends TextView {

	private OnSizeChangedListener mOnSizeChangedListener;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null removes the listener. */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mOnSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnSizeChangedListener != null) {
			mOnSizeChangedListener.onSizeChanged(w, h);
		}
	}
}
