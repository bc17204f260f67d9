/*
 * Shows the control's items as a single-choice radio group, left-to-right or right-to-left, and
 * reports the chosen item's value. Each button's view id is its item index and its tag the item
 * value, so getControlResult maps the checked id back to a value. isValid flags a mandatory group
 * with nothing checked, and any later change of selection clears that flag.
 */
package com.zalnovio.app.pages.reports.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import java.util.List;

public class RadioButtonsControl extends ReportsControl {
  public RadioButtonsControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    int radioLayoutId = isRightToLeft ? R.layout.report_page_control_radio_group_rtl : R.layout.report_page_control_radio_group;
    View root = layoutInflater.inflate(radioLayoutId, viewGroup, false);
    RadioGroup rg = (RadioGroup) root.findViewById(R.id.report_control_radio_group);

    List<IReportsPageData.IReportControl.IReportControlItem> items = mControlData.getItems();
    int singleButtonLayoutId = isRightToLeft ? R.layout.report_page_control_radio_single_btn_rtl : R.layout.report_page_control_radio_single_btn;

    for (int i = 0; i < items.size(); i++) {
      RadioButton rb = (RadioButton) layoutInflater.inflate(singleButtonLayoutId, rg, false);
      rb.setText(items.get(i).getCaption());
      rb.setTag(items.get(i).getValue());
      // Ids 0 to n-1 stay clear of -1, which RadioGroup uses for no selection.
      rb.setId(i);

      rg.addView(rb);
    }

    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any change of selection removes the error background and icon that isValid shows.
        mViewAq.background(0);
        mViewAq.find(R.id.report_control_radio_error_img).invisible();
      }
    });

    // mViewAq is assigned after the listener is set, which is fine because the listener reads it
    // only on a later change.
    mViewAq = new AQuery(root);
    return root;
  }

  @Override
  public Object getControlResult() {
    AQuery rg = mViewAq.find(R.id.report_control_radio_group);
    final RadioGroup radioGroup = (RadioGroup) rg.getView();
    int selectedId = radioGroup.getCheckedRadioButtonId();

    // Null when nothing is checked; checking the second item returns items.get(1).getValue().
    return selectedId == -1 ? null : radioGroup.findViewById(selectedId).getTag();
  }

  @Override
  public boolean isValid() {
    AQuery rg = mViewAq.find(R.id.report_control_radio_group);
    int selectedId = ((RadioGroup) rg.getView()).getCheckedRadioButtonId();

    if (mControlData.isMandatory() && selectedId == -1) {
      mViewAq.background(R.drawable.field_error_bg_thin);
      mViewAq.find(R.id.report_control_radio_error_img).visible();

      return false;
    }

    return true;
  }

  /**
   * clearCheck reports -1 to the change listener, which also hides any error shown.
   */
  @Override
  public void clear() {
    ((RadioGroup) mViewAq.find(R.id.report_control_radio_group).getView()).clearCheck();
  }
}
