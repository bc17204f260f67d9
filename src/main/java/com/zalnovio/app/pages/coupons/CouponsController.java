/*
 * Controller of a coupons page with one feed. It hands out the list fragment, opens a coupon's
 * details after first marking it as current in the feed, and shares a coupon as plain text.
 */
package com.zalnovio.app.pages.coupons;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.Utils;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.data.IPageData;

public class CouponsController extends BasePageController<ICouponsPageData> implements ICouponsController {

	public CouponsController(IPageData params) {
		super(params);
	}

	@Override
	public Fragment getPageFragment() {
		return new CouponsListFragment(this);
	}

	@Override
	public ICouponsPageData.ICouponsFeedData getActiveFeed() {
		return getIPageData().getFeed();
	}

	@Override
	public int getActiveFeedIndex() {
		// The page has one feed.
		return 0;
	}

	@Override
	public Fragment getItemFragment(int position) {
		// The position is recorded in the feed first, because the details fragment receives only
		// the controller and not the position.
		getActiveFeed().setCurrentFeedItem(position);
		return new CouponsDetailsFragment(this);
	}

	@Override
	public void shareAction(ICouponsPageData.ICouponsFeedItemData item, FragmentActivity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
		// When there is a link, it goes on its own line after the title: title Half off and url u
		// give Half off, a line break, then u. A blank url gives the title alone.
		share.putExtra(Intent.EXTRA_TEXT, Utils.Strings.isBlankString(item.getUrl()) ? item.getTitle() : item.getTitle() + "\n" + item.getUrl());
		activity.startActivity(Intent.createChooser(share, item.getTitle()));
	}
}
