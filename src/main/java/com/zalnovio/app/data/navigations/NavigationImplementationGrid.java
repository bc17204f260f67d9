/*
 * A home-page navigation whose home screen is a GridNavigationFragment with a fixed three columns.
 * Construction and everything else are inherited from NavigationImplementationHomePage, which
 * calls getHomeFragment for the screen to show.
 */
package com.zalnovio.app.data.navigations;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.GridNavigationFragment;
import com.zalnovio.app.fragments.nav.HomePageNavigationFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;

import org.json.JSONObject;

/**
 * Home page with the pages in a grid of three columns.
 */
public class NavigationImplementationGrid extends NavigationProviderImpl.NavigationImplementationHomePage {

	public NavigationImplementationGrid(int type, JSONObject meta) {
		super(type, meta);
	}

	@Override
	protected HomePageNavigationFragment getHomeFragment(FragmentActivity context, NavigationListener listener) {
		return new GridNavigationFragment(listener, 3);
	}
}
