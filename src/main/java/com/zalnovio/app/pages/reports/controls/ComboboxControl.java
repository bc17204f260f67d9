/*
 * Report field backed by a Spinner. Position 0 holds the caption as a placeholder, and positions 1
 * to n hold the control's items in order. createControl must run first. getControlResult and
 * isValid both read the spinner's position, and isValid paints an error background that the next
 * real choice removes.
 */
package com.zalnovio.app.pages.reports.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list: the caption first (nothing chosen), then the items' captions. The result is the
 * chosen item's value, null when none; a mandatory one needs a choice.
 */
public class ComboboxControl extends ReportsControl {
  private Spinner mSpinner;

  public ComboboxControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    View root = layoutInflater.inflate(R.layout.report_page_control_combobox, viewGroup, false);
    root.setLayoutDirection(isRightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    mSpinner = (Spinner) root.findViewById(R.id.report_control_spinner);

    // The caption goes first so that spinner position p maps to item p - 1.
    List<String> captions = new ArrayList<String>();
    captions.add(mControlData.getCaption());
    for (IReportsPageData.IReportControl.IReportControlItem item : mControlData.getItems()) {
      captions.add(item.getCaption());
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(layoutInflater.getContext(), android.R.layout.simple_spinner_item, captions);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mSpinner.setAdapter(adapter);
    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A choice clears the error look that isValid sets.
        if (position > 0) {
          // Only a choice past the caption clears the error look; falling back to position 0 keeps
          // it.
          mViewAq.background(0);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    mViewAq = new AQuery(root);
    return root;
  }

  @Override
  public Object getControlResult() {
    int position = mSpinner.getSelectedItemPosition();
    // Example: with items A and B, position 2 returns B's value. Position 0 (the caption) or -1
    // (nothing selected) gives null.
    return position <= 0 ? null : mControlData.getItems().get(position - 1).getValue();
  }

  @Override
  public boolean isValid() {
    // Using <= 0 rejects both the caption and no selection.
    if (mControlData.isMandatory() && mSpinner.getSelectedItemPosition() <= 0) {
      mViewAq.background(R.drawable.field_error_bg_thin);
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    // Going back to the caption leaves any error look in place, since the listener ignores
    // position 0.
    mSpinner.setSelection(0);
  }
}
