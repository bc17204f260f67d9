package com.zalnovio.app.pages.reports.controls;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import java.util.Calendar;
import java.util.Locale;

/**
 * A field with the caption as its hint; a tap opens a date picker. The result is the chosen date as
 * "yyyy-MM-dd", null before a choice; a mandatory one needs a choice.
 */
public class DateControl extends ReportsControl {
  private TextView mValueView;
  private String mValue;

  public DateControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    View root = layoutInflater.inflate(R.layout.report_page_control_picker, viewGroup, false);
    root.setLayoutDirection(isRightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    mValueView = (TextView) root.findViewById(R.id.report_control_value);
    mValueView.setHint(mControlData.getCaption());
    mValueView.setOnClickListener(v -> showPicker(Calendar.getInstance()));
    mViewAq = new AQuery(root);
    return root;
  }

  protected void showPicker(Calendar now) {
    new DatePickerDialog(getContext(), (picker, year, month, day) ->
        setValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
  }

  protected void setValue(String value) {
    mValue = value;
    mValueView.setText(value);
    // A choice clears the error look that isValid sets.
    mViewAq.background(0);
  }

  @Override
  public Object getControlResult() {
    return mValue;
  }

  @Override
  public boolean isValid() {
    if (mControlData.isMandatory() && mValue == null) {
      mViewAq.background(R.drawable.field_error_bg_thin);
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    mValue = null;
    mValueView.setText("");
  }
}
