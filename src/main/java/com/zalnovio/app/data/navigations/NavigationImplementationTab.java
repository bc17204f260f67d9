/*
 * Shows navigation as a tabs fragment added to the top or bottom container chosen at construction,
 * ignoring the layoutId passed in. The fragment is held through a soft reference, so later
 * page-render and animation calls reach it only while it is still reachable. By default, back
 * needs a double press to exit and the animation plays on every launch.
 */
package com.zalnovio.app.data.navigations;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.NavigationListener;
import com.zalnovio.app.fragments.nav.TabsFragment;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class NavigationImplementationTab extends NavigationProviderImpl.NavigationImplementationBase {

	private SoftReference<TabsFragment> mFragment;
	private int mTabContainerId = 0;

	public NavigationImplementationTab(int type, JSONObject meta, int containerId) {
		super(type, meta);
		mTabContainerId = containerId;
	}

	public void createNavigationLayout(final FragmentActivity context, NavigationListener listener, int layoutId /* ignore it*/) {
		TabsFragment fragment = new TabsFragment(listener);
		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		// The fragment is added rather than replaced, so each call puts another fragment in the
		// container.
		ft.add(mTabContainerId, fragment);
		ft.commit();
		mFragment = new SoftReference<TabsFragment>(fragment);
	}

	@Override
	public void onPageRendered(int index) {
		super.onPageRendered(index);
		// Keeps the selected tab in step with the page that was just rendered.
		if(mFragment != null && mFragment.get() != null)
			mFragment.get().selectPage(index);
	}

	@Override
	public boolean performNavigationAnimation() {
		if(mFragment != null && mFragment.get() != null)
			mFragment.get().animateTabsScrolling();
		// Returns true even if the fragment is gone and no animation ran.
		return true;
	}

	@Override
	public int getDefaultAnimationMethod() {
		return 2;
	}

	@Override
	public int getDefaultExitMethod() {
		return 1;
	}

}
