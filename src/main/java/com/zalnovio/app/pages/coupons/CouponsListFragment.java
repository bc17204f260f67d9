/*
 * Renders each coupon in a feed list as a row. There is one row type, with left-to-right and
 * right-to-left layouts. A view holder is built once per new row view, and the bind step first
 * hides the optional views and then shows those that the item's type, discount and validity call
 * for. Prices and discounts are formatted to at most three fraction digits, dates arrive in
 * seconds, and translated strings use the active feed's custom translation. A coupon stored as
 * redeemed in preferences gets an overlay and a disabled square area, and screen views and item
 * clicks are reported to analytics.
 */
package com.zalnovio.app.pages.coupons;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.utils.DateTime.DateTimeFormatter;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

public class CouponsListFragment extends BaseListFragment<ICouponsPageData.ICouponsFeedData, ICouponsPageData.ICouponsFeedItemData> {
	/**
	 * Set as the tag of each row's main container; the multi-pane variant adds one more entry to
	 * the phone tag.
	 */
	public static final String LEFT_RIGHT_OVERLAY_TAG = "clr_contTypeB_bubbleItem_bg clr_contTypeB_bubbleItem_shadowBrdr";
	public static final String LEFT_RIGHT_TABLET_OVERLAY_TAG = "clr_contTypeB_bubbleItem_bg  clr_contTypeB_bubbleItem_shadowBrdr clr_sideTabletOverlay_bg";

	private ICouponsController mController;

	/**
	 * The pattern ##.### prints at most three fraction digits with no trailing zeros, e.g. 12.5
	 * stays 12.5 and 3.14159 becomes 3.142.
	 */
	private NumberFormat formatter;

	public CouponsListFragment(ICouponsController controller) {
		super(controller);
		mController = controller;
		formatter = new DecimalFormat("##.###");
	}

	@Override
	public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> result = new SparseArray<Pair<Integer, Integer>>();
		result.put(0, new Pair<Integer, Integer>(R.layout.coupons_page_list_item_ltr, R.layout.coupons_page_list_item_rtl));
		return result;
	}

	@Override
	public void processNewRowType(View newRowView, int rowType) {
		CouponsViewHolder viewHolder = new CouponsViewHolder();
		viewHolder.titleTextView = (TextView) newRowView.findViewById(R.id.titleTextView);
		viewHolder.upperLeftTextView = (TextView) newRowView.findViewById(R.id.upperLeftTextView);
		viewHolder.upperRightTextView = (TextView) newRowView.findViewById(R.id.upperRightTextView);
		viewHolder.validityTextView = (TextView) newRowView.findViewById(R.id.validityTextView);
		viewHolder.badgeTextView = (TextView) newRowView.findViewById(R.id.badgeTextView);
		viewHolder.validityDateTextView = (TextView) newRowView.findViewById(R.id.validityDateTextView);
		viewHolder.bottomTextView = (TextView) newRowView.findViewById(R.id.bottomTextView);
		viewHolder.image = (ImageView) newRowView.findViewById(R.id.image);
		viewHolder.redeemOverlayView = newRowView.findViewById(R.id.redeemOverlayView);
		viewHolder.shareImageView = (ImageView) newRowView.findViewById(R.id.shareImageView);
		viewHolder.specialOfferImageView = (ImageView) newRowView.findViewById(R.id.specialOfferImageView);
		viewHolder.veeImageView = (ImageView) newRowView.findViewById(R.id.veeImageView);
		viewHolder.badgeLinearLayout = (LinearLayout) newRowView.findViewById(R.id.badgeLinearLayout);
		viewHolder.mainContainer = (LinearLayout) newRowView.findViewById(R.id.root);
		viewHolder.squareRelativeLayout = (RelativeLayout) newRowView.findViewById(R.id.squareRelativeLayout);
		viewHolder.mainContainer.setTag(isMultiPaneDisplay() ? LEFT_RIGHT_TABLET_OVERLAY_TAG : LEFT_RIGHT_OVERLAY_TAG);
		newRowView.setTag(VIEW_HOLDER_TAG, viewHolder);
	}

	@Override
	public void bindRow(View rowView, int rowType, final ICouponsPageData.ICouponsFeedItemData feedItem, int position, ViewGroup parent) {
		CouponsViewHolder viewHolder = (CouponsViewHolder) rowView.getTag(VIEW_HOLDER_TAG);

		// Row views are reused, so the optional views are reset to hidden first; otherwise a
		// previous item's price, overlay or badge would stay visible on the recycled row.
		viewHolder.upperLeftTextView.setVisibility(View.GONE);
		viewHolder.upperRightTextView.setVisibility(View.GONE);
		viewHolder.bottomTextView.setVisibility(View.GONE);
		viewHolder.validityTextView.setVisibility(View.GONE);
		viewHolder.validityDateTextView.setVisibility(View.GONE);
		viewHolder.image.setVisibility(View.INVISIBLE);
		viewHolder.redeemOverlayView.setVisibility(View.GONE);
		viewHolder.specialOfferImageView.setVisibility(View.INVISIBLE);
		viewHolder.badgeLinearLayout.setVisibility(View.GONE);

		viewHolder.titleTextView.setText(feedItem.getTitle());

		viewHolder.image.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().loadImage(viewHolder.image, feedItem.getCouponImage(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

		// Item type 1 is a discount whose display depends on the offer type, type 3 shows the
		// offer title, and type 2 shows only the special-offer image. Other types show just the
		// title, image and dates.
		switch (feedItem.getType()) {
		case 1: {
			switch (feedItem.getDiscountOfferType()) {
			// Offer type 2 shows the price after the discount: discount type 1 subtracts a fixed
			// amount, and type 0 subtracts a percentage. E.g. price 80 with discount 25 gives 55
			// for type 1 and (100 - 25) * 80 / 100 = 60 for type 0; any other discount type leaves
			// the price at 0.
			case 2: {
				double price = 0;
				if (feedItem.getDiscountType() == 1) {
					price = feedItem.getPrice() - feedItem.getDiscount();
				} else if (feedItem.getDiscountType() == 0) {
					price = (100.0 - feedItem.getDiscount()) * feedItem.getPrice() / 100.0;
				}
				showCurrencySymbol(feedItem, viewHolder);
				viewHolder.upperLeftTextView.setText(String.valueOf(formatter.format(price)));
				viewHolder.upperLeftTextView.setVisibility(View.VISIBLE);
				break;
			}
			// Offer type 1 shows the discount itself, with the currency symbol for a fixed amount
			// or a percent sign for a percentage, plus a translated price-off caption below. For
			// any other discount type the text stays empty.
			case 1: {
				String discount = "";
				if (feedItem.getDiscountType() == 1) {
					showCurrencySymbol(feedItem, viewHolder);
					discount = String.valueOf(formatter.format(feedItem.getDiscount()));
				} else if (feedItem.getDiscountType() == 0) {
					viewHolder.upperRightTextView.setVisibility(View.VISIBLE);
					viewHolder.upperRightTextView.setText("%");
					discount = String.valueOf(formatter.format(feedItem.getDiscount()));
				}

				viewHolder.upperLeftTextView.setText(discount);
				viewHolder.upperLeftTextView.setVisibility(View.VISIBLE);

				final ILocalization localizationService = Injector.getInstance().inject(ILocalization.class);

				viewHolder.bottomTextView.setText(localizationService.getTranslatedString("{$HtmlTextCouponsPriceOff}", getOverrideTranslation(),
						null));
				viewHolder.bottomTextView.setVisibility(View.VISIBLE);
				break;
			}
			// Offer type 4 only reveals the special-offer image.
			case 4: {
				viewHolder.specialOfferImageView.setVisibility(View.VISIBLE);
				break;
			}
			}

			break;
		}
		case 3: {
			viewHolder.upperLeftTextView.setText(feedItem.getOfferTitle());
			viewHolder.upperLeftTextView.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {
			viewHolder.specialOfferImageView.setVisibility(View.VISIBLE);
			break;
		}
		}
		final ILocalization localizationService = Injector.getInstance().inject(ILocalization.class);
		localizationService.getTranslatedString("{$_shortDate1UNI}", getOverrideTranslation(), null);

		// Builds the date text as start only, end only, or "start - end"; a bound of 0 or less
		// counts as absent. Multiplying by 1000L turns the seconds into a long millisecond value
		// before formatting.
		boolean validFrom = false;
		String resultDate = "";

		// validity dates are given in seconds
		if (feedItem.getValidFrom() > 0) {
			resultDate = DateTimeFormatter.formatDate(feedItem.getValidFrom() * 1000L);
			validFrom = true;
		}

		boolean validUntil = false;
		if (feedItem.getValidUntil() > 0) {
			resultDate += (validFrom ? " - " : "") + DateTimeFormatter.formatDate(feedItem.getValidUntil() * 1000L);
			validUntil = true;
		}

		if (!Utils.Strings.isBlankString(resultDate)) {
			viewHolder.validityDateTextView.setText(resultDate);
			viewHolder.validityDateTextView.setVisibility(View.VISIBLE);
		}

		// The label uses one of three translated keys, chosen by which bounds are set. The colon
		// goes before the label in right-to-left mode and after it otherwise, so a label L becomes
		// ":L" or "L:".
		if (validFrom || validUntil) {
			String validityString = null;
			if (validFrom && validUntil) {
				validityString = localizationService.getTranslatedString("{$CouponsTitleValid}", getOverrideTranslation(), null);
			} else if (validFrom) {
				validityString = localizationService.getTranslatedString("{$ValidFrom}", getOverrideTranslation(), null);
			} else if (validUntil) {
				validityString = localizationService.getTranslatedString("{$ValidUntil}", getOverrideTranslation(), null);
			}

			if (!Utils.Strings.isBlankString(validityString)) {
				viewHolder.validityTextView.setText(Injector.getInstance().inject(IAppData.class)
						.isRtl() ? ":" + validityString : (validityString + ":"));
				viewHolder.validityTextView.setVisibility(View.VISIBLE);
			}
		}
		// Coming-soon items show the badge without the check image. If the item is also redeemed,
		// the branch below overwrites the badge text and shows the image.
		if (feedItem.getIsComingSoon()) {
			viewHolder.badgeLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.badgeTextView.setText(getFeedTranslatedString("{$HtmlTextCouponsComingSoon}", null));
			viewHolder.veeImageView.setVisibility(View.GONE);
		}
		// Redemption is read from preferences under the item id and only counts for claimable
		// items. A redeemed coupon gets the overlay and a disabled square area; every other row
		// re-enables that area, because the recycled view may have been disabled for an earlier
		// item.
		boolean couponIsRedeemed = PreferencesWrapper.getBooleanValue(feedItem.getId());
		if (feedItem.getClaim() && couponIsRedeemed) {
			viewHolder.redeemOverlayView.setVisibility(View.VISIBLE);
			viewHolder.badgeLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.badgeTextView.setText(getFeedTranslatedString("{$CouponsRedeemedText}", null));
			viewHolder.veeImageView.setVisibility(View.VISIBLE);
			viewHolder.squareRelativeLayout.setEnabled(false);
		} else {
			viewHolder.squareRelativeLayout.setEnabled(true);
		}

		// A new listener is set on each bind and captures this row's item, so tapping share on a
		// recycled row acts on the item now shown.
		viewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mController.shareAction(feedItem, getActivity());
			}
		});
	}

	/**
	 * Used for fixed-amount prices and discounts; percentage discounts put a percent sign in the
	 * same view instead.
	 */
	private void showCurrencySymbol(ICouponsPageData.ICouponsFeedItemData feedItem, CouponsViewHolder viewHolder) {
		viewHolder.upperRightTextView.setText(feedItem.getCurrencySymbol());
		viewHolder.upperRightTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the active feed's custom translation, or null when there is no controller or no
	 * active feed.
	 */
	protected JSONObject getOverrideTranslation() {
		return mController != null ? mController.getActiveFeed() != null ? mController.getActiveFeed().getCustomTranslation() : null : null;
	}

	/**
	 * Caches a row's child views between binds; processNewRowType fills the fields once per row
	 * view.
	 */
	private static class CouponsViewHolder {
		TextView titleTextView;
		TextView upperLeftTextView;
		
		/**
		 * Shows the currency symbol or the percent sign
		 */
		TextView upperRightTextView;
		
		TextView validityTextView;
		TextView badgeTextView;
		TextView validityDateTextView;
		TextView bottomTextView;
		ImageView image;
		View redeemOverlayView;
		ImageView shareImageView;
		ImageView specialOfferImageView;
		ImageView veeImageView;
		LinearLayout badgeLinearLayout;
		LinearLayout mainContainer;
		RelativeLayout squareRelativeLayout;
	}

	@Override
	public void onResume() {
		// Each resume reports both a screen view and a list-view event.
		super.onResume();
		Utils.Usages.sendScreenAnalytics("coupons.list_screen");
		Utils.Usages.sendAnalytics("coupons.list.view", "coupons.list", null, false);
	}

	@Override
	public void onItemClicked(int itemType, AdapterView<?> parent, View view, int position, long id) {
		// Keeps the base click handling, then records a coupon-click event.
		super.onItemClicked(itemType, parent, view, position, id);
		Utils.Usages.sendAnalytics("coupons.list.coupon_click", "coupons.list", null, false);
	}
}
