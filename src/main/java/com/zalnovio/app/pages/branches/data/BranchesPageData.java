/*
 * Wraps a branches page's JSON, with the page itself holding the only feed. The feed builds its
 * Item list once, when the page is constructed, and hands out that same mutable list, which
 * BranchesController reorders in place. Each Item reads its strings from JSON on demand and parses
 * its opening time once. It also serves as its own images and map views, and the map view carries
 * a distance set from outside.
 */
package com.zalnovio.app.pages.branches.data;

import android.location.Location;

import com.zalnovio.app.pages.data.JsonPageData;
import com.zalnovio.app.utils.businesshours.OpeningTime;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A branches page, itself its one feed: {"layoutType": 0|1, "translations", "items": [{"name",
 * "images": {"main", "thumbnail"}, "map": {"address", "latitude", "longitude"},
 * "openingTime": {"alwaysOpen", "hours": [{"days": [0..6, 0 Sunday], "start": "HH:mm", "end": "HH:mm"}]}}]}.
 */
public class BranchesPageData extends JsonPageData implements IBranchesPageData {

	/**
	 * A field initializer, so it runs after super(json) returns, and Feed's constructor reads
	 * mJson at that point.
	 */
	private final IBranchesFeedData mFeed = new Feed();

	public BranchesPageData(JSONObject json) {
		super(json);
	}

	@Override
	public IBranchesFeedData getFeed() {
		return mFeed;
	}

	private class Feed implements IBranchesFeedData {
		/**
		 * Built once and returned as is by getItems, so reordering it also reorders the positions
		 * that getFeedItem sees.
		 */
		private final List<IBranchesFeedItemData> mItems = new ArrayList<IBranchesFeedItemData>();

		Feed() {
			JSONArray items = mJson.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				mItems.add(new Item(items.optJSONObject(i)));
			}
		}

		@Override
		public List<IBranchesFeedItemData> getItems() {
			return mItems;
		}

		@Override
		public int getFeedItemsCount() {
			return mItems.size();
		}

		@Override
		public IBranchesFeedItemData getFeedItem(int position) {
			// Positions follow the current order, sorted or not. A position outside 0 to count
			// minus one throws.
			return mItems.get(position);
		}

		@Override
		public int getLayoutType() {
			// Returns 0 when layoutType is missing or not a number.
			return mJson.optInt("layoutType");
		}

		@Override
		public JSONObject getCustomTranslation() {
			return BranchesPageData.this.getCustomTranslation();
		}

		/**
		 * Counts items that have a map with both coordinates. For example, three items with maps,
		 * one of them lacking longitude, give 2.
		 */
		@Override
		public int getNumberOfItemsWithKnownLocation() {
			int count = 0;
			for (IBranchesFeedItemData item : mItems) {
				if (item.getMap() != null && item.getMap().getLocation() != null) {
					count++;
				}
			}
			return count;
		}
	}

	private static class Item implements IBranchesFeedItemData, IBranchesFeedItemImagesData, IBranchesFeedItemMapData {
		private final JSONObject mItem;
		private final OpeningTime mOpeningTime;
		/**
		 * Null until setDistanceFromMe is called, which BranchesController does before sorting.
		 */
		private Float mDistance;

		Item(JSONObject item) {
			mItem = item;
			JSONObject time = item.optJSONObject("openingTime");
			// Null when openingTime is absent, which the interface reports as a branch without
			// hours. alwaysOpen defaults to false.
			mOpeningTime = time == null ? null : new OpeningTime(time.optBoolean("alwaysOpen"), hours(time.optJSONArray("hours")));
		}

		private static List<OpeningTime.Hours> hours(JSONArray array) {
			List<OpeningTime.Hours> hours = new ArrayList<OpeningTime.Hours>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject entry = array.optJSONObject(i);
				JSONArray days = entry.optJSONArray("days");
				// A missing days array gives an empty day list rather than an error.
				int[] dayNumbers = new int[days != null ? days.length() : 0];
				for (int d = 0; d < dayNumbers.length; d++) {
					dayNumbers[d] = days.optInt(d);
				}
				hours.add(new OpeningTime.Hours(dayNumbers, entry.optString("start"), entry.optString("end")));
			}
			return hours;
		}

		@Override
		public String getName() {
			return mItem.optString("name");
		}

		@Override
		public OpeningTime getBranchesOpeningTime() {
			return mOpeningTime;
		}

		@Override
		public IBranchesFeedItemImagesData getImages() {
			// The item is its own images view, offered only when the images key exists.
			// getMainImageUrl and getThumbnailUrl assume that check passed.
			return mItem.has("images") ? this : null;
		}

		@Override
		public String getMainImageUrl() {
			return mItem.optJSONObject("images").optString("main");
		}

		@Override
		public String getThumbnailUrl() {
			return mItem.optJSONObject("images").optString("thumbnail");
		}

		@Override
		public IBranchesFeedItemMapData getMap() {
			// The map view works the same way: this is returned only when map exists, and
			// getAddress and getLocation rely on that.
			return mItem.has("map") ? this : null;
		}

		@Override
		public String getAddress() {
			return mItem.optJSONObject("map").optString("address");
		}

		@Override
		public Location getLocation() {
			JSONObject map = mItem.optJSONObject("map");
			// Both coordinates must be present. Otherwise the result is null, which leaves the
			// distance unknown.
			if (!map.has("latitude") || !map.has("longitude")) {
				return null;
			}
			Location location = new Location("");
			location.setLatitude(map.optDouble("latitude"));
			location.setLongitude(map.optDouble("longitude"));
			return location;
		}

		@Override
		public Float getDistanceFromMe() {
			return mDistance;
		}

		@Override
		public void setDistanceFromMe(Float metres) {
			mDistance = metres;
		}
	}
}
