/*
 * Report field backed by a CheckBox. createControl inflates and wires the view and must run before
 * getControlResult, isValid or clear, since each of them uses the stored box. isValid marks an
 * unchecked mandatory box with an error background, and the next check change removes it.
 */
package com.zalnovio.app.pages.reports.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

/**
 * A check box with the control's caption; the result is whether it is checked. A mandatory one
 * must be checked.
 */
public class CheckBoxControl extends ReportsControl {
  protected CheckBox mCheckBox;

  public CheckBoxControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    View root = layoutInflater.inflate(R.layout.report_page_control_checkbox, viewGroup, false);
    // The direction is set on the root so that the box and its caption follow the page's RTL
    // setting.
    root.setLayoutDirection(isRightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    mCheckBox = (CheckBox) root.findViewById(R.id.report_control_checkbox);
    mCheckBox.setText(mControlData.getCaption());
    // Any change clears the error look that isValid sets.
    mCheckBox.setOnCheckedChangeListener((button, checked) -> mViewAq.background(0));
    // The listener above reads mViewAq only when the box changes, which is after this assignment.
    mViewAq = new AQuery(root);
    return root;
  }

  @Override
  public Object getControlResult() {
    return mCheckBox.isChecked();
  }

  @Override
  public boolean isValid() {
    if (mControlData.isMandatory() && !mCheckBox.isChecked()) {
      mViewAq.background(R.drawable.field_error_bg_thin);
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    // Unchecking a checked box fires the change listener, which also drops the error background.
    mCheckBox.setChecked(false);
  }
}
