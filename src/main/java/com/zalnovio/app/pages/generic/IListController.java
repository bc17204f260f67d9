package com.zalnovio.app.pages.generic;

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
}
