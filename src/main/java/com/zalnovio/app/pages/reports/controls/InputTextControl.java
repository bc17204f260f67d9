/*
 * Report field backed by a one-line EditText whose layout comes from getLayoutId. A subclass can
 * swap that layout if it keeps the report_control_text id. createControl must run before the other
 * methods. Blank text counts as no answer for both the result and the mandatory check. Any text
 * change removes the error background that isValid sets.
 */
package com.zalnovio.app.pages.reports.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

/**
 * A one-line text field with the caption as its hint; the result is the text, null when blank.
 * A mandatory one must not be blank.
 */
public class InputTextControl extends ReportsControl {
  private EditText mEditText;

  public InputTextControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  protected int getLayoutId() {
    return R.layout.report_page_control_inputtext;
  }

  @Override
  public View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft) {
    View root = layoutInflater.inflate(getLayoutId(), viewGroup, false);
    root.setLayoutDirection(isRightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    mEditText = (EditText) root.findViewById(R.id.report_control_text);
    mEditText.setHint(mControlData.getCaption());
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      // This runs for every edit, including the setText in clear, so clearing also removes the
      // error look.
      @Override
      public void afterTextChanged(Editable s) {
        // Typing clears the error look that isValid sets.
        mViewAq.background(0);
      }
    });
    mViewAq = new AQuery(root);
    return root;
  }

  @Override
  public Object getControlResult() {
    String text = mEditText.getText().toString();
    // Text that Utils.Strings.isBlankString calls blank becomes null; any other text is returned
    // as typed.
    return Utils.Strings.isBlankString(text) ? null : text;
  }

  @Override
  public boolean isValid() {
    // Reusing getControlResult keeps the blank rule the same for the result and for validation.
    if (mControlData.isMandatory() && getControlResult() == null) {
      mViewAq.background(R.drawable.field_error_bg_thin);
      return false;
    }
    return true;
  }

  @Override
  public void clear() {
    mEditText.setText("");
  }
}
