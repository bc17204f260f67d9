/*
 * Wraps a CustomRatingBar as a report control whose result is the whole-number rating, with zero
 * read as no answer. A mandatory control is invalid at zero and marks the bar, and clear resets it
 * to zero.
 */
package com.zalnovio.app.pages.reports.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;
import com.zalnovio.app.views.CustomRatingBar;

public class RatingBarControl extends ReportsControl {
  LayoutInflater mInflater;
  CustomRatingBar mRatingBar;

  public RatingBarControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    View root = layoutInflater.inflate(R.layout.report_page_control_rating_bar, viewGroup, false);
    mRatingBar = (CustomRatingBar) root.findViewById(R.id.customRatingBar);
    mInflater = layoutInflater;
    mRatingBar.setIsRtl(isRightToLeft);
    mRatingBar.setTextView(mControlData.getCaption());

    return root;
  }

  @Override
  public Object getControlResult() {
    float rating = mRatingBar.getRating();
    // Zero maps to null; otherwise the float is cut to an int, so 3.5 becomes 3.
    return (rating == 0) ? null : (int) rating;
  }

  @Override
  public boolean isValid() {
    if (mControlData.isMandatory() && mRatingBar.getRating() == 0) {
      mRatingBar.setNotValidState();
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    mRatingBar.setRating(0);
  }
}
