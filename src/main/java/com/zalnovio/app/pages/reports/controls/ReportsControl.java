/*
 * Base for report page controls: each holds its control data and owning fragment, builds its view
 * in createControl, then reports a result, validates and clears. Activity and permission results
 * reach a control through the two no-op hooks, which subclasses override when they launch
 * activities or ask for permissions. Context and translation lookups go through the fragment.
 */
package com.zalnovio.app.pages.reports.controls;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.zalnovio.app.pages.reports.ReportsFragment;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

import java.util.HashMap;

public abstract class ReportsControl {
  protected IReportsPageData.IReportControl mControlData;
  protected AQuery mViewAq;
  ReportsFragment mReportsFragment;

  public ReportsControl(IReportsPageData.IReportControl controlData, ReportsFragment fragment) {
    mControlData = controlData;
    mReportsFragment = fragment;
  }

  public abstract View createControl(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isRightToLeft);
  public abstract Object getControlResult();
  public abstract boolean isValid();
  public abstract void clear();

  public String getControlId() {
    return mControlData.getId();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions) {}

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  protected Fragment getFragment() {
    return mReportsFragment;
  }

  protected Context getContext() {
    // requireContext throws when the fragment is not attached, so this works only while the page
    // is attached.
    return mReportsFragment.requireContext();
  }

  protected final String getTranslatedString(String text, HashMap<String, String> translations) {
    return mReportsFragment.getFeedTranslationOverride(text, translations);
  }
}
