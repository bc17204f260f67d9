/*
 * A home-page navigation whose home screen is a ListNavigationFragment. The type and meta pass
 * straight to NavigationImplementationHomePage, which calls getHomeFragment to get the screen.
 */
package com.zalnovio.app.data.navigations;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.HomePageNavigationFragment;
import com.zalnovio.app.fragments.nav.ListNavigationFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;

import org.json.JSONObject;

/**
 * Home page with the pages as a list.
 */
public class NavigationImplementationList extends NavigationProviderImpl.NavigationImplementationHomePage {

	public NavigationImplementationList(int type, JSONObject meta) {
		super(type, meta);
	}

	@Override
	protected HomePageNavigationFragment getHomeFragment(FragmentActivity context, NavigationListener listener) {
		return new ListNavigationFragment(listener);
	}
}
