package com.zalnovio.app.fragments.nav;

public interface NavigationListener {
	/** Returns true when the page was opened as a screen of its own. */
	boolean onPageClicked(int pageIndex);
	void onNavigationPageDisplay();
}
