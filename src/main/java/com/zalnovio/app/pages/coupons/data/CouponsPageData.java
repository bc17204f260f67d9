/*
 * Wraps a coupons page's JSON as one feed of coupon items, built once when the page is
 * constructed. The feed also holds a current position, which is set before a coupon's details are
 * shown and read back through getCurrentFeedItem. Each item reads its fields from JSON on every
 * call, builds its opening hours once, and serves as its own opening-dates view.
 */
package com.zalnovio.app.pages.coupons.data;

import com.zalnovio.app.pages.data.JsonPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupons page: one feed, {"translations": {...}, "items": [{"id", "title", "image", "type",
 * "discountOfferType", "discountType", "price", "discount", "currencySymbol", "offerTitle",
 * "validFrom", "validUntil" (seconds), "comingSoon", "claim", "description", "disclaimer",
 * "hours": [{"days": [1, 2], "start": "09:00", "end": "17:00"}], "dealDetails" (HTML), "url"}]}.
 */
public class CouponsPageData extends JsonPageData implements ICouponsPageData {

	private final CouponsFeed mFeed;

	public CouponsPageData(JSONObject json) {
		super(json);
		// Built only after super(json) has run, because CouponsFeed reads mJson while it is
		// constructed.
		mFeed = new CouponsFeed();
	}

	@Override
	public ICouponsFeedData getFeed() {
		return mFeed;
	}

	private class CouponsFeed implements ICouponsFeedData {
		private final List<ICouponsFeedItemData> mItems = new ArrayList<ICouponsFeedItemData>();
		/**
		 * Starts at 0 and is not range-checked when set. getCurrentFeedItem throws if it lies
		 * outside the items, including on an empty feed.
		 */
		private int mCurrent;

		CouponsFeed() {
			// A missing items array leaves the feed empty.
			JSONArray items = mJson.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				mItems.add(new CouponItem(items.optJSONObject(i)));
			}
		}

		@Override
		public int getFeedItemsCount() {
			return mItems.size();
		}

		@Override
		public ICouponsFeedItemData getFeedItem(int position) {
			return mItems.get(position);
		}

		@Override
		public int getLayoutType() {
			// One row layout for every coupon.
			return 0;
		}

		@Override
		public ICouponsFeedItemData getCurrentFeedItem() {
			return mItems.get(mCurrent);
		}

		@Override
		public void setCurrentFeedItem(int position) {
			mCurrent = position;
		}

		@Override
		public JSONObject getCustomTranslation() {
			return CouponsPageData.this.getCustomTranslation();
		}
	}

	private static class CouponItem implements ICouponsFeedItemData, ICouponsOpeningDates {
		private final JSONObject mItem;
		private final List<ICouponsOpeningHours> mHours = new ArrayList<ICouponsOpeningHours>();

		/**
		 * The hours are wrapped once here. A missing or non-array hours value leaves the list
		 * empty.
		 */
		CouponItem(JSONObject item) {
			mItem = item;
			JSONArray hours = item.optJSONArray("hours");
			for (int i = 0; hours != null && i < hours.length(); i++) {
				mHours.add(new Hours(hours.optJSONObject(i)));
			}
		}

		public String getId() { return mItem.optString("id"); }
		public String getTitle() { return mItem.optString("title"); }
		public String getCouponImage() { return mItem.optString("image"); }
		/**
		 * The int fields default to 0 when missing.
		 */
		public int getType() { return mItem.optInt("type"); }
		public int getDiscountOfferType() { return mItem.optInt("discountOfferType"); }
		public int getDiscountType() { return mItem.optInt("discountType"); }
		/**
		 * Price and discount default to 0 when missing or not numeric.
		 */
		public double getPrice() { return mItem.optDouble("price", 0); }
		public double getDiscount() { return mItem.optDouble("discount", 0); }
		public String getCurrencySymbol() { return mItem.optString("currencySymbol"); }
		public String getOfferTitle() { return mItem.optString("offerTitle"); }
		/**
		 * In seconds, per the page format, and 0 when missing.
		 */
		public long getValidFrom() { return mItem.optLong("validFrom"); }
		public long getValidUntil() { return mItem.optLong("validUntil"); }
		public boolean getIsComingSoon() { return mItem.optBoolean("comingSoon"); }
		public boolean getClaim() { return mItem.optBoolean("claim"); }
		public String getCouponDescription() { return mItem.optString("description"); }
		public String getCouponDisclaimer() { return mItem.optString("disclaimer"); }
		/**
		 * Offered only when the hours key exists, even if it yields no hours; otherwise null.
		 */
		public ICouponsOpeningDates getOpeningDates() { return mItem.has("hours") ? this : null; }
		public String getDealDetails() { return mItem.optString("dealDetails"); }
		public String getUrl() { return mItem.optString("url"); }

		@Override
		public List<ICouponsOpeningHours> getOpeningHours() {
			return mHours;
		}
	}

	private static class Hours implements ICouponsOpeningHours {
		private final JSONObject mHours;

		Hours(JSONObject hours) {
			mHours = hours;
		}

		@Override
		public int[] getDays() {
			JSONArray days = mHours.optJSONArray("days");
			int[] result = new int[days != null ? days.length() : 0];
			for (int i = 0; i < result.length; i++) {
				result[i] = days.optInt(i);
			}
			return result;
		}

		@Override
		public String getStartHour() { return mHours.optString("start"); }

		@Override
		public String getEndHour() { return mHours.optString("end"); }
	}
}
