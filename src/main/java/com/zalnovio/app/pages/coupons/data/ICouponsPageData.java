package com.zalnovio.app.pages.coupons.data;

import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.generic.AdapterController;

import org.json.JSONObject;

import java.util.List;

public interface ICouponsPageData extends IPageData {
	ICouponsFeedData getFeed();

	interface ICouponsFeedData extends AdapterController.AdapterDataSource<ICouponsFeedItemData> {
		/** The coupon that the details screen shows. */
		ICouponsFeedItemData getCurrentFeedItem();
		void setCurrentFeedItem(int position);
		JSONObject getCustomTranslation();
	}

	interface ICouponsFeedItemData {
		String getId();
		String getTitle();
		String getCouponImage();
		/** 1 discount, 2 special, 3 offer title. */
		int getType();
		/** 1 off, 2 price drop, 4 special. */
		int getDiscountOfferType();
		/** 1 fixed amount, 0 percent. */
		int getDiscountType();
		double getPrice();
		double getDiscount();
		String getCurrencySymbol();
		String getOfferTitle();
		/** Seconds; 0 when there is none. */
		long getValidFrom();
		/** Seconds; 0 when there is none. */
		long getValidUntil();
		boolean getIsComingSoon();
		/** True when the coupon can be redeemed. */
		boolean getClaim();
		String getCouponDescription();
		String getCouponDisclaimer();
		/** null when the coupon has no hours. */
		ICouponsOpeningDates getOpeningDates();
		/** HTML. */
		String getDealDetails();
		/** The terms and conditions address. */
		String getUrl();
	}

	interface ICouponsOpeningDates {
		List<ICouponsOpeningHours> getOpeningHours();
	}

	interface ICouponsOpeningHours {
		/** Day numbers from DateTimeFormatter.getFirstDayOfWeek() on: 0 Sunday, 1 Monday ... 7 Sunday again. */
		int[] getDays();
		String getStartHour();
		String getEndHour();
	}
}
