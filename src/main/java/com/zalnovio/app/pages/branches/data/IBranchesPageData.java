package com.zalnovio.app.pages.branches.data;

import android.location.Location;

import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.generic.AdapterController;
import com.zalnovio.app.utils.businesshours.OpeningTime;

import java.util.List;

public interface IBranchesPageData extends IPageData {
	IBranchesFeedData getFeed();

	interface IBranchesFeedData extends AdapterController.AdapterDataSource<IBranchesFeedItemData> {
		/** The items in the order the list shows; reordering it reorders the list. */
		List<IBranchesFeedItemData> getItems();
		int getNumberOfItemsWithKnownLocation();
	}

	interface IBranchesFeedItemData {
		String getName();
		/** null when the branch has no hours. */
		OpeningTime getBranchesOpeningTime();
		IBranchesFeedItemImagesData getImages();
		IBranchesFeedItemMapData getMap();
	}

	interface IBranchesFeedItemImagesData {
		String getMainImageUrl();
		String getThumbnailUrl();
	}

	interface IBranchesFeedItemMapData {
		String getAddress();
		/** null when the coordinates are unknown. */
		Location getLocation();
		/** In metres; null when unknown. */
		Float getDistanceFromMe();
		void setDistanceFromMe(Float metres);
	}
}
