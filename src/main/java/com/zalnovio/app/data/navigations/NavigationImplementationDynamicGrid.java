/*
 * A home-page navigation whose home screen is a GridNavigationFragment given GridView.AUTO_FIT, so
 * the grid fits as many columns as the width allows. Construction and all other behaviour come
 * from NavigationImplementationHomePage, which asks getHomeFragment for the screen.
 */
package com.zalnovio.app.data.navigations;

import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.GridNavigationFragment;
import com.zalnovio.app.fragments.nav.HomePageNavigationFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;

import org.json.JSONObject;

/**
 * Home page with the pages in a grid of as many columns as fit.
 */
public class NavigationImplementationDynamicGrid extends NavigationProviderImpl.NavigationImplementationHomePage {

	public NavigationImplementationDynamicGrid(int type, JSONObject meta) {
		super(type, meta);
	}

	@Override
	protected HomePageNavigationFragment getHomeFragment(FragmentActivity context, NavigationListener listener) {
		return new GridNavigationFragment(listener, GridView.AUTO_FIT);
	}
}
