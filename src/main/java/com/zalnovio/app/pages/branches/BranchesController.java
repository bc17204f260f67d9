/*
 * Controller of a branches page with its single feed. It hands out the list fragment and can
 * reorder the feed by distance from the current location and back again. Sorting works on the
 * feed's live item list, so once the list adapter is registered with setAdapter,
 * notifyDataSetChanged is enough to show the new order. The first sort of a feed saves a copy of
 * its order in mPublishersOrder, and unsorting restores that copy and forgets it.
 */
package com.zalnovio.app.pages.branches;

import android.location.Location;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.data.IPageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchesController extends BasePageController<IBranchesPageData> implements IBranchesController {

	/** The publisher's order of each feed that is sorted by location. */
	private final Map<IBranchesPageData.IBranchesFeedData, List<IBranchesPageData.IBranchesFeedItemData>> mPublishersOrder =
			new HashMap<IBranchesPageData.IBranchesFeedData, List<IBranchesPageData.IBranchesFeedItemData>>();

	/**
	 * Set by the list through setAdapter and null until then; while it is null,
	 * calculateDistanceOfItems sorts without redrawing.
	 */
	private BaseAdapter mAdapter;

	public BranchesController(IPageData params) {
		super(params);
	}

	@Override
	public Fragment getPageFragment() {
		return new BranchesListFragment(this);
	}

	@Override
	public IBranchesPageData.IBranchesFeedData getActiveFeed() {
		return getIPageData().getFeed();
	}

	@Override
	public int getActiveFeedIndex() {
		// The page has one feed, always at index 0.
		return 0;
	}

	/** Branches have no screen of their own. */
	@Override
	public Fragment getItemFragment(int position) {
		return null;
	}

	@Override
	public boolean isDataSortedByLocation(IBranchesPageData.IBranchesFeedData feed) {
		// A feed counts as sorted exactly while its saved order is held in mPublishersOrder.
		return mPublishersOrder.containsKey(feed);
	}

	/** Branches without a distance go last. */
	@Override
	public void setDataSortByLocation(IBranchesPageData.IBranchesFeedData feed, boolean sort) {
		List<IBranchesPageData.IBranchesFeedItemData> items = feed.getItems();
		if (sort) {
			// Only the first sort saves the order, so sorting again after a new location fix still
			// keeps the publisher's order and not an earlier distance order.
			if (!mPublishersOrder.containsKey(feed)) {
				mPublishersOrder.put(feed, new ArrayList<IBranchesPageData.IBranchesFeedItemData>(items));
			}
			// Distances are refreshed before comparing, so each sort uses the latest location.
			setDistances();
			Collections.sort(items, new Comparator<IBranchesPageData.IBranchesFeedItemData>() {
				@Override
				public int compare(IBranchesPageData.IBranchesFeedItemData a, IBranchesPageData.IBranchesFeedItemData b) {
					Float da = a.getMap() != null ? a.getMap().getDistanceFromMe() : null;
					Float db = b.getMap() != null ? b.getMap().getDistanceFromMe() : null;
					// A null distance compares as greater. For example, distances 500, null and
					// 120 sort to 120, 500, null. Two nulls compare equal, and because
					// Collections.sort is stable they keep their relative order.
					if (da == null || db == null) {
						return da == null ? (db == null ? 0 : 1) : -1;
					}
					return Float.compare(da, db);
				}
			});
		} else if (mPublishersOrder.containsKey(feed)) {
			// Restores the order in place on the same list object, so anyone holding getItems sees
			// the original order. The remove also marks the feed as unsorted.
			items.clear();
			items.addAll(mPublishersOrder.remove(feed));
		}
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void calculateDistanceOfItems() {
		setDataSortByLocation(getActiveFeed(), true);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** Sets each branch's distance from the current location, in metres. */
	private void setDistances() {
		Location here = Injector.getInstance().inject(ILocation.class).getCurrentLocation();
		for (IBranchesPageData.IBranchesFeedItemData item : getActiveFeed().getItems()) {
			IBranchesPageData.IBranchesFeedItemMapData map = item.getMap();
			if (map != null) {
				Location branch = map.getLocation();
				// distanceTo gives metres. Without a current location or branch coordinates, the
				// distance is reset to null, so such branches sort last.
				map.setDistanceFromMe(here != null && branch != null ? Float.valueOf(here.distanceTo(branch)) : null);
			}
		}
	}
}
