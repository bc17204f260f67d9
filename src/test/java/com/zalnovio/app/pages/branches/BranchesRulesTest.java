/*
 * Robolectric tests for rules of the Branches page: distance text per locale, the placeholder on
 * recycled rows, when the sort control shows, and how BranchesController orders branches by
 * location. Some tests use the page opened through the activity from the app data. Others build a
 * BranchesPageData from a list of longitudes with page(). The default locale is captured per
 * instance and restored after each test.
 */
package com.zalnovio.app.pages.branches;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.branches.data.BranchesPageData;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BranchesRulesTest {

	private final Locale mLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(mLocale);
	}

	/** Branches named by their longitudes; null: no coordinates. */
	private static IBranchesPageData page(Double... longitudes) throws Exception {
		// Each branch is named by its longitude's text and sits at latitude 0. For example,
		// page(3.0, null) gives branches "3.0" and "null", and the null one has no coordinates at
		// all.
		StringBuilder items = new StringBuilder();
		for (Double lon : longitudes) {
			items.append(items.length() > 0 ? "," : "").append("{\"name\":\"").append(lon).append("\",\"map\":{\"address\":\"a\"")
					.append(lon != null ? ",\"latitude\":0,\"longitude\":" + lon : "").append("}}");
		}
		return new BranchesPageData(new JSONObject("{\"items\":[" + items + "]}"));
	}

	private static BranchesListFragment openPage() {
		ConduitFragAct activity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		List<?> pages = Injector.getInstance().inject(IAppData.class).getPages();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i) instanceof IBranchesPageData) {
				activity.onPageClicked(i);
			}
		}
		ShadowLooper.idleMainLooper();
		// Returns the fragment shown in app_content after the Branches page is opened.
		return (BranchesListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.app_content);
	}

	@Test
	public void distanceHasOneDecimalInTheLocalesUnitAndIsCapped() {
		BranchesListFragment fragment = openPage();
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// Adapter item 0 is the feed that backs the header, and its first branch's map has its
		// distance overwritten by each case.
		IBranchesPageData.IBranchesFeedItemMapData map = ((IBranchesPageData.IBranchesFeedData) list.getAdapter().getItem(0)).getFeedItem(0).getMap();
		// Distances are in metres. 2340 m is 2.3 km, or 1.454 miles, shown as 1.5. Up to 500 km is
		// shown with one decimal and 500001 m becomes "500+ km". In mile locales 482800 m is
		// 299.998 miles, shown as 300.0, and 483000 m is 300.1 miles, over the cap.
		String[][] cases = {{"en-GB", "2340", "2.3 km"}, {"de-DE", "40", "0.0 km"}, {"en-GB", "500000", "500.0 km"}, {"en-GB", "500001", "500+ km"},
				{"en-US", "2340", "1.5 miles"}, {"en-LR", "482800", "300.0 miles"}, {"my-MM", "483000", "300+ miles"}};
		for (String[] c : cases) {
			Locale.setDefault(Locale.forLanguageTag(c[0]));
			map.setDistanceFromMe(Float.valueOf(c[1]));
			// A fresh view for position 1 each time, so the locale just set is applied.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals(c[0] + " " + c[1], c[2], BranchesPageTest.text(row, R.id.distance));
		}
	}

	@Test
	public void aRecycledRowOfABranchWithoutImagesShowsThePlaceholder() {
		BranchesListFragment fragment = openPage();
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		View row = list.getAdapter().getView(1, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.image);
		image.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)); // Harbour Street's picture
		// Binding position 3 into the recycled row must replace the previous bitmap with the
		// placeholder.
		list.getAdapter().getView(3, row, list); // Riverside has no images
		assertEquals(Utils.UI.PHOTO_PLACEHOLDER_ICON_ID, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFixBeforeTheHeaderIsBoundSortsTheBranches() throws Exception {
		openPage();
		IBranchesPageData page = page(3.0, 1.0);
		BranchesController controller = new BranchesController(page);
		// The fragment here is never attached, so its header was never bound. The fix at 0,0 must
		// still sort the controller's data.
		new BranchesListFragment(controller).getLocationOnceWhenBecameAvailable(new Location(""));
		assertTrue(controller.isDataSortedByLocation(page.getFeed()));
	}

	@Test
	public void headerShowsTheSortControlOnlyAboveOneLocatedBranch() throws Exception {
		BranchesListFragment fragment = openPage();
		View header = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.branches_page_header_ltr, null);
		// One located branch is not enough for the sort control; two located branches show it.
		fragment.bindHeaderView(header, page(1.0, null).getFeed(), 0);
		assertEquals(View.GONE, header.findViewById(R.id.sort_root_layout).getVisibility());
		fragment.bindHeaderView(header, page(1.0, null, 2.0).getFeed(), 0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.sort_root_layout).getVisibility());
	}

	@Test
	public void sortByLocationPutsNearestFirstAndUnlocatedLastOnlyWithAFix() throws Exception {
		final Location[] fix = {null};
		// The fake location service returns whatever fix[0] holds, so the test decides whether a
		// fix exists. Its listener methods do nothing. It replaces the service in the shared
		// Injector.
		Injector.getInstance().register(ILocation.class, new ILocation() {
			public Location getCurrentLocation() { return fix[0]; }
			public void addLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable l) { }
			public void removeLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable l) { }
		});
		IBranchesPageData page = page(3.0, null, 1.0, 2.0);
		IBranchesPageData.IBranchesFeedData feed = page.getFeed();
		BranchesController controller = new BranchesController(page);

		// Without a fix, asking for location order leaves the feed as given.
		controller.setDataSortByLocation(feed, true);
		assertEquals(asList("3.0", "null", "1.0", "2.0"), names(feed));

		// A fix at 0,0 puts the branches at latitude 0 in longitude order, and the one without
		// coordinates goes last.
		fix[0] = new Location("");
		controller.setDataSortByLocation(feed, true);
		assertEquals(asList("1.0", "2.0", "3.0", "null"), names(feed));
		assertTrue(controller.isDataSortedByLocation(feed));

		// Turning location order off restores the original order.
		controller.setDataSortByLocation(feed, false);
		assertEquals(asList("3.0", "null", "1.0", "2.0"), names(feed));
		assertFalse(controller.isDataSortedByLocation(feed));
	}

	private static List<String> names(IBranchesPageData.IBranchesFeedData feed) {
		List<String> names = new ArrayList<String>();
		for (IBranchesPageData.IBranchesFeedItemData item : feed.getItems()) {
			names.add(item.getName());
		}
		return names;
	}
}
