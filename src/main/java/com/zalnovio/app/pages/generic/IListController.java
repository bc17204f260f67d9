package com.zalnovio.app.pages.generic;

import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

/**
 * Controller of a page shown by a BaseListFragment; F is the feed type.
 */
public interface IListController<F> {
	F getActiveFeed();
	int getActiveFeedIndex();

	/**
	 * Makes the active feed's item at position the current one and returns its screen, or null when
	 * the items have no screen of their own.
	 */
	Fragment getItemFragment(int position);

	/** Takes the list's adapter, for a controller that reorders the active feed by itself. */
	default void setAdapter(BaseAdapter adapter) {
	}
}
