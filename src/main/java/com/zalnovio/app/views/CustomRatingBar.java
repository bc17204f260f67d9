/*
 * Builds its caption and rating bar in code inside a vertical LinearLayout, so it needs no layout
 * file. Callers set and read the caption and rating through thin wrappers. Validation marks the
 * whole view through its background.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnovio.app.R;

/**
 * A caption over a five-star bar of whole stars; a rating of 0 means none. The error look set by
 * setNotValidState goes when the rating changes.
 */
public class CustomRatingBar extends LinearLayout {

	private final TextView mCaption;
	private final RatingBar mRatingBar;

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mCaption = new TextView(context);
		mCaption.setTag("clr_contTypeA_txt");
		mRatingBar = new RatingBar(context);
		mRatingBar.setNumStars(5);
		// A step size of 1 snaps the rating to whole stars, so getRating gives a whole number from
		// 0 to 5.
		mRatingBar.setStepSize(1);
		// Any change, from the user or from setRating, sets the background to null, which clears
		// any background and not just the error one.
		mRatingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> setBackground(null));
		addView(mCaption, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mRatingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIsRtl(boolean isRtl) {
		setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
	}

	public void setTextView(String caption) {
		mCaption.setText(caption);
	}

	public float getRating() {
		return mRatingBar.getRating();
	}

	public void setRating(float rating) {
		mRatingBar.setRating(rating);
	}

	public void setNotValidState() {
		setBackgroundResource(R.drawable.field_error_bg_thin);
	}
}
