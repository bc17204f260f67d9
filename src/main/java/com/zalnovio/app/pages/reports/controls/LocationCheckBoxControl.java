package com.zalnovio.app.pages.reports.controls;

import android.location.Location;

import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A check box that sends the current location: when checked, the result is {"latitude",
 * "longitude"} of ILocation's fix (null without one); unchecked, null. A mandatory one must be
 * checked.
 */
public class LocationCheckBoxControl extends CheckBoxControl {
  public LocationCheckBoxControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    super(controlData, fragment);
  }

  @Override
  public Object getControlResult() {
    if (!mCheckBox.isChecked()) {
      return null;
    }
    Location location = Injector.getInstance().inject(ILocation.class).getCurrentLocation();
    if (location == null) {
      return null;
    }
    try {
      return new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
    } catch (JSONException e) {
      return null;
    }
  }
}
