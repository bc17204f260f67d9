package com.zalnovio.app.pages.branches;

import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.generic.IListController;

public interface IBranchesController extends IListController<IBranchesPageData.IBranchesFeedData> {
	boolean isDataSortedByLocation(IBranchesPageData.IBranchesFeedData feed);
	/** Orders the feed's items by distance from the current location, or back to the publisher's order. */
	void setDataSortByLocation(IBranchesPageData.IBranchesFeedData feed, boolean sort);
	/** On the first fix: orders the active feed by distance, as "By location" is then selected, and redraws its list. */
	void calculateDistanceOfItems();
}
