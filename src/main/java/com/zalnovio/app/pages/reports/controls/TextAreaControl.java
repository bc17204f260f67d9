/*
 * Keeps InputTextControl's behaviour and changes only the layout resource that getLayoutId
 * returns, so the same input control gets a text field of several lines.
 */
package com.zalnovio.app.pages.reports.controls;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

/**
 * InputTextControl with a text field of several lines.
 */
public class TextAreaControl extends InputTextControl {
  public TextAreaControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.report_page_control_textarea;
  }
}
