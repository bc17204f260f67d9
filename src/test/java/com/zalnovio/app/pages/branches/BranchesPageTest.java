/*
 * Robolectric tests for the Branches page, opened through the activity from the app data on a tall
 * screen so that every branch row is laid out as a list child. openPage opens the page and keeps
 * its ListView. Child 0 is the header with the count and the sort options, and rows() reads the
 * children after it. simulateFix pushes a GPS location through the shadow LocationManager. The
 * tests use it to check the distances and the reordering by location.
 */
package com.zalnovio.app.pages.branches;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.views.SortLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Branches page as the activity shows it (Robolectric's locale is en-US: miles), on a tall screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BranchesPageTest {

	private ConduitFragAct mActivity;
	private ListView mList;
	/**
	 * The loop does not break, so this ends up as the last Branches page, and onPageClicked is
	 * called for each match.
	 */
	private int mPageIndex;

	@Before
	public void openPage() {
		mActivity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < Injector.getInstance().inject(IAppData.class).getPages().size(); i++) {
			if (Injector.getInstance().inject(IAppData.class).getPages().get(i) instanceof IBranchesPageData) {
				mPageIndex = i;
				mActivity.onPageClicked(i);
			}
		}
		ShadowLooper.idleMainLooper();
		// The list is looked up under app_content, so only the open page's list is found.
		mList = (ListView) mActivity.findViewById(R.id.app_content).findViewById(android.R.id.list);
	}

	static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		// A hidden field reads as "", so rows can compare absent fields as empty.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** title|address|opening time|delimiter (+)|distance of each row shown. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Starts at 1 to skip the header, and reads only the rows currently laid out.
		for (int i = 1; i < mList.getChildCount(); i++) {
			View row = mList.getChildAt(i);
			// The delimiter's own "|" becomes "+" so it cannot be confused with the field
			// separator.
			rows.add(text(row, R.id.title) + "|" + text(row, R.id.address) + "|" + text(row, R.id.openingTime)
					+ "|" + text(row, R.id.delimiter).replace("|", "+") + "|" + text(row, R.id.distance));
		}
		return rows;
	}

	private View sortOption(String option) {
		SortLayout sort = (SortLayout) mList.getChildAt(0).findViewById(R.id.sort_root_layout);
		for (int i = 0; i < sort.getChildCount(); i++) {
			if (((TextView) sort.getChildAt(i)).getText().toString().equals(option)) {
				return sort.getChildAt(i);
			}
		}
		// Fails with the option's text when the header has no such option.
		throw new AssertionError(option);
	}

	private void clickSort(String option) {
		sortOption(option).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsBranchesThenDistancesAndNearestFirstByLocation() {
		// Old Mill's hours make it open now or not by the clock
		IBranchesPageData page = (IBranchesPageData) Injector.getInstance().inject(IAppData.class).getPages().get(mPageIndex);
		// Whether Old Mill shows "Open now" depends on the clock, so the expected text is taken
		// from the same feed item.
		String mill = page.getFeed().getFeedItem(1).getBranchesOpeningTime().isOpenNow() ? "Open now" : "";
		assertEquals("3 branches", text(mList.getChildAt(0), R.id.header_text));
		assertEquals(asList("Harbour Street|12 Harbour Street|Always open||", "Old Mill|3 Mill Lane|" + mill + "||", "Riverside|40 River Walk|||"), rows());

		simulateFix();
		assertTrue(sortOption("By location").isSelected());
		// The fix selects By location by itself. The delimiter shows only when a row has both an
		// opening text and a distance, so Riverside, with neither, has none. For example, Harbour
		// Street shows "Always open" and 2.0 miles, so it has one.
		assertEquals(asList("Old Mill|3 Mill Lane|" + mill + "|" + (mill.isEmpty() ? "" : "+") + "|0.3 miles", "Harbour Street|12 Harbour Street|Always open|+|2.0 miles", "Riverside|40 River Walk|||"), rows());
	}

	private void simulateFix() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.52);
		here.setLongitude(-0.09);
		// Stamped with the current time so the fix is fresh.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) mActivity.getSystemService(LocationManager.class)).simulateLocation(here);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void locationIsAskedForAtStartAndOnceGrantedAFixReachesTheOpenPage() {
		// The activity asks for fine location at start, and the request code and permissions are
		// taken from that recorded request.
		ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
		assertTrue(asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		// Robolectric's LocationManager takes requests without the permission; on a device none
		// stands until it is granted
		mActivity.getSystemService(LocationManager.class).removeUpdates((LocationListener) Injector.getInstance().inject(ILocation.class));
		shadowOf(mActivity.getApplication()).grantPermissions(request.requestedPermissions);
		// The results array holds a GRANTED entry for each of the two permissions passed back.
		mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		simulateFix();

		assertEquals("Old Mill", text(mList.getChildAt(1), R.id.title));
	}

	@Test
	public void byLocationWithoutFixOffersLocationSettings() {
		// With no fix, By location opens the Location unknown dialog and leaves the first row
		// where it was.
		clickSort("By location");

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Location unknown", shadowOf(alert).getTitle().toString());
		assertEquals("Harbour Street|12 Harbour Street|Always open||", rows().get(0));
	}
}
