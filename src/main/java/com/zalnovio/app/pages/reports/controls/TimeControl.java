/*
 * Replaces DateControl's picker with a 24-hour TimePickerDialog that opens at the hour and minute
 * of the given Calendar; the picked time goes to setValue as zero-padded text.
 */
package com.zalnovio.app.pages.reports.controls;

import android.app.TimePickerDialog;

import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import java.util.Calendar;
import java.util.Locale;

/**
 * DateControl's field with a time picker: the result is the chosen time as "HH:mm".
 */
public class TimeControl extends DateControl {
  public TimeControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  protected void showPicker(Calendar now) {
    // Locale.US keeps ASCII digits whatever the device locale, so hour 9 and minute 5 become
    // "09:05". The final true selects 24-hour mode.
    new TimePickerDialog(getContext(), (picker, hour, minute) ->
        setValue(String.format(Locale.US, "%02d:%02d", hour, minute)),
        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
  }
}
