package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout for the coupon details' opening hours.
 */
public class CheckedLinearLayout extends LinearLayout {

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
