package com.zalnovio.app.pages.coupons;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.generic.IListController;

public interface ICouponsController extends IListController<ICouponsPageData.ICouponsFeedData>, IController<ICouponsPageData> {
	/** Offers the coupon's title and link to the apps that share text. */
	void shareAction(ICouponsPageData.ICouponsFeedItemData item, FragmentActivity activity);
}
