/*
 * Robolectric tests of the Coupons page through the activity, on the sample coupons of the app
 * data. They cover list rows, the details view, the redeem flow, the numbers per coupon type and
 * discount kind, validity labels and the terms link. openPage finds and opens the page. idle runs
 * the main looper and then forces a 1080×4000 measure and layout, so that list rows exist and
 * isShown reflects them. row finds a laid-out row by title, open clicks it like a tap, and text
 * reads shown text or "".
 */
package com.zalnovio.app.pages.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.LinkedText;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.utils.DateTime.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Coupons page through the activity, on the sample coupons of app.json. */
@RunWith(RobolectricTestRunner.class)
public class CouponsPageTest {

	private ConduitFragAct mActivity;
	/**
	 * Index of the first Coupons page, kept so a test can reopen the page after changing stored
	 * state.
	 */
	private int mPage;

	@Before
	public void openPage() {
		mActivity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		ShadowLooper.idleMainLooper();
		while (!(Injector.getInstance().inject(IAppData.class).getPages().get(mPage) instanceof ICouponsPageData)) mPage++;
		mActivity.onPageClicked(mPage);
		idle();
	}

	private void idle() {
		ShadowLooper.idleMainLooper();
		View root = mActivity.getWindow().getDecorView();
		// A fixed tall layout so the list lays out a row for every coupon the tests look up.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 4000);
	}

	private View row(String title) {
		ListView list = mActivity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children are searched, and a missing title fails the test.
			if (title.equals(text(list.getChildAt(i), R.id.titleTextView))) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + title);
	}

	private void open(String title) {
		ListView list = mActivity.findViewById(android.R.id.list);
		View row = row(title);
		// The position and item id come from the list itself, so performItemClick reaches the item
		// listener with the values a real tap would give.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	private static String text(View root, int id) {
		View v = root.findViewById(id);
		// isShown is false when the view or any ancestor is not visible, so text inside hidden
		// parts reads "".
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	private String text(int id) {
		return text(mActivity.findViewById(R.id.app_content), id);
	}

	private static String date(long seconds) {
		// Seconds are turned into milliseconds and formatted by the app's own formatter, so the
		// expected text matches the screen.
		return DateTimeFormatter.formatDate(seconds * 1000L);
	}

	@Test
	public void listShowsTheCouponsAndSharesOne() {
		View lunch = row("Lunch menu");
		assertEquals("60 $", text(lunch, R.id.upperLeftTextView) + " " + text(lunch, R.id.upperRightTextView));
		assertEquals(date(1767225600) + " - " + date(1798761600), text(lunch, R.id.validityDateTextView));
		assertEquals("Coming soon", text(row("Cinema ticket"), R.id.badgeTextView));
		lunch.findViewById(R.id.shareImageView).performClick();
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		// The share goes through a chooser. The inner send intent carries the title and the terms
		// link without its scheme.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Lunch menu\nlocalhost:8765/terms/coupons", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rowClickOpensTheCouponsDetails() {
		open("Lunch menu");
		assertEquals("Lunch menu", text(R.id.title));
		Spanned description = (Spanned) ((TextView) mActivity.findViewById(R.id.description)).getText();
		LinkedText[] links = description.getSpans(0, description.length(), LinkedText.class);
		// The first LinkedText span in the description must cover exactly the URL.
		assertEquals("www.example.com/menu", description.subSequence(description.getSpanStart(links[0]), description.getSpanEnd(links[0])).toString());
		assertEquals("$60", text(R.id.currency_symbol) + text(R.id.discount_percent));
		// For Lunch menu, 20 off 80: the original 80, the 20 off, and 25, which is 20 as a percent
		// of 80.
		assertEquals("80 20 25", text(R.id.left_top) + " " + text(R.id.center_top) + " " + text(R.id.right_top));
		assertEquals("One coupon per table.", text(R.id.disclaimer));
		assertEquals("Valid", text(R.id.validityTextView));
		ViewGroup hours = mActivity.findViewById(R.id.hours_layout);
		// Six rows in the hours layout, and the first one is Monday.
		assertEquals(6, hours.getChildCount());
		assertEquals("Monday 11:30 - 15:00", text(hours.getChildAt(0), R.id.days_text) + " " + text(hours.getChildAt(0), R.id.hours_text));
		assertEquals("Terms and conditions", text(R.id.coupon_detail_page_terms_link));
	}

	@Test
	public void redeemThenBackShowsTheRowRedeemed() {
		open("Dinner for two");
		// The claim button opens a dialog, and its redeem text completes the redeem.
		mActivity.findViewById(R.id.coupon_claim_text_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.redeemTextView).performClick();
		idle();
		assertEquals("Coupon redeemed", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString());
		assertEquals("Redeemed", text(R.id.badgeTextView));
		// After redeeming, the claim button is no longer shown.
		assertEquals("", text(R.id.coupon_claim_text_button));
		// Back returns to the list, whose row must now carry the Redeemed badge and overlay.
		mActivity.onBackPressed();
		idle();
		View dinner = row("Dinner for two");
		assertEquals("Redeemed", text(dinner, R.id.badgeTextView));
		assertTrue(dinner.findViewById(R.id.redeemOverlayView).isShown());
	}

	/** The big number, its symbol and the text after it in the list, for each type and discount kind. */
	@Test
	public void listNumbersFollowTypeAndDiscountKind() {
		// Each expected string is the big number, its symbol and the text below, joined in that
		// order.
		String[][] rows = {
				{ "Lunch menu", "60", "$", "" }, // price drop, 20 off 80
				{ "Dinner for two", "64", "$", "" }, // price drop, 20% off 80
				{ "Morning coffee", "8.991", "$", "" }, // price drop, 10% off 9.99
				{ "Any book", "15", "%", "Off" }, // percent off
				{ "Cinema ticket", "5", "$", "Off" }, // amount off
				{ "Pizza night", "2 for 1", "", "" } }; // offer title
		for (String[] r : rows) {
			View row = row(r[0]);
			assertEquals(r[0], r[1] + r[2] + r[3], text(row, R.id.upperLeftTextView) + text(row, R.id.upperRightTextView) + text(row, R.id.bottomTextView));
		}
		// Bike service and Gift with every order show the special offer image. The gift shows no
		// big number.
		assertTrue(row("Bike service").findViewById(R.id.specialOfferImageView).isShown());
		assertTrue(row("Gift with every order").findViewById(R.id.specialOfferImageView).isShown());
		assertEquals("", text(row("Gift with every order"), R.id.upperLeftTextView));
	}

	/** Details: the price and the original / middle / right columns with their symbols. */
	@Test
	public void detailsNumbersFollowTypeAndDiscountKind() {
		// A null third entry means the columns are not checked for that coupon. Any book, 15% off
		// 30, shows 30, 25.5 and the 4.5 saved. Cinema ticket, 5 off 12, shows 12, 7 and 41: 5/12
		// is 41.7 percent, with the fraction dropped.
		String[][] coupons = {
				{ "Dinner for two", "$64", "$80 20% $16" },
				{ "Morning coffee", "$8.991", null },
				{ "Any book", "15%", "$30 $25.5 $4.5" },
				{ "Cinema ticket", "$5", "$12 $7 41%" },
				{ "Bike service", "", "$40 $30 25%" } };
		for (String[] c : coupons) {
			open(c[0]);
			assertEquals(c[0], c[1], text(R.id.currency_symbol) + text(R.id.discount_percent) + text(R.id.percent_symbol));
			if (c[2] != null) assertEquals(c[0], c[2], column("left") + " " + column("center") + " " + column("right"));
			// Back to the list so the next coupon can be opened from its row.
			mActivity.onBackPressed();
			idle();
		}
	}

	private String column(String name) {
		// getIdentifier looks ids up by name and returns 0 when none exists, so a column without a
		// percent symbol adds nothing.
		int currency = mActivity.getResources().getIdentifier(name + "_top_currency_symbol", "id", mActivity.getPackageName());
		int number = mActivity.getResources().getIdentifier(name + "_top", "id", mActivity.getPackageName());
		int percent = mActivity.getResources().getIdentifier(name + "_top_percent_symbol", "id", mActivity.getPackageName());
		return text(currency) + text(number) + (percent != 0 ? text(percent) : "");
	}

	@Test
	public void validityLabelNamesTheDatesGiven() {
		// Lunch menu, which shows a from and an until date, gets "Valid:". The others get the
		// label for the dates they carry, and Any book gets none.
		assertEquals("Valid:", text(row("Lunch menu"), R.id.validityTextView));
		assertEquals("Valid until:", text(row("Dinner for two"), R.id.validityTextView));
		assertEquals("Valid from:", text(row("Morning coffee"), R.id.validityTextView));
		assertEquals("", text(row("Any book"), R.id.validityTextView));
		open("Morning coffee");
		assertEquals("Valid from " + date(1767225600), text(R.id.validityTextView) + " " + text(R.id.validityDateTextView));
	}

	@Test
	public void redeemedOnlyWhenClaimable() {
		// Redeemed flags are stored for two coupons, and the page is reopened so the list reads
		// them. Pizza night still shows no badge, in the list or in its details, while Gift with
		// every order shows Redeemed.
		PreferencesWrapper.saveBoolean("coupon-pizza", true, true);
		PreferencesWrapper.saveBoolean("coupon-gift", true, true);
		mActivity.onPageClicked(mPage);
		idle();
		assertEquals("", text(row("Pizza night"), R.id.badgeTextView));
		assertEquals("Redeemed", text(row("Gift with every order"), R.id.badgeTextView));
		open("Pizza night");
		assertEquals("", text(R.id.badgeTextView));
	}

	@Test
	public void termsLinkGetsHttpPrefix() {
		open("Lunch menu");
		mActivity.findViewById(R.id.coupon_detail_page_terms_link).performClick();
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8765/terms/coupons", view.getDataString());
	}
}
