/*
 * Declares what a navigation style provides: taking its settings from the config, building its
 * layout in an activity, reacting to configuration changes, the back icon and back presses, and
 * notice of each rendered page and of app load and display.
 */
package com.zalnovio.app.data;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.fragments.nav.NavigationListener;

import org.json.JSONObject;

public interface INavigationProvider {
	void setNavigation(JSONObject config);
	int getNavigationType();
	void createNavigationLayout(FragmentActivity context, NavigationListener listener, int layoutId);
	void onConfigurationChange(FragmentActivity context, Configuration config);
	int getDefaultHeaderDisplayType();
	void handleBackIcon(ImageView backIcon, int headerType);
	boolean handleBackPressed(Context context);
	void onPageRendered(int index);
	boolean hasHomePage();
	void applicationLoaded();
	void applicationShown();
}
