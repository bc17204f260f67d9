package com.zalnovio.app.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.INavigationProvider;
import com.zalnovio.app.pages.data.IPageData;

/**
 * Controls one page of the app config.
 */
public abstract class BasePageController<T extends IPageData> implements IController<T> {

	private final T mPageData;

	@SuppressWarnings("unchecked")
	public BasePageController(IPageData params) {
		mPageData = (T) params;
	}

	@Override
	public T getIPageData() {
		return mPageData;
	}

	public abstract Fragment getPageFragment();

	/** Shows the page's first content in the activity; returns true when it became a screen of its own. */
	public boolean render(FragmentActivity activity) {
		return renderUI(activity, 0);
	}

	/**
	 * Puts the page's fragment into the content container, on the back stack when the navigation
	 * has a home page.
	 */
	protected boolean renderUI(FragmentActivity activity, int position) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.app_content, getPageFragment());
		if (Injector.getInstance().inject(INavigationProvider.class).hasHomePage()) {
			ft.addToBackStack(null);
		}
		ft.commit();
		return true;
	}
}
