/*
 * Robolectric tests that start the main activity from the bundled app.json with some keys changed,
 * then click views found by their text and check the started intents, header titles, selection
 * marks and drawer state. start writes the edited config to a temporary file and sets the
 * app.config property to its path; clearConfig removes the property after each test so no test
 * inherits another's file. findText and click search the decor view by label, and settle moves a
 * drawer's slide forward by hand.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zalnovio.app.core.PreferencesWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The app as it starts: each navigation, the info screen, back and exit, through ConduitFragAct.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/** Starts the app with app.json changed by the edit. */
	static ConduitFragAct start(ConfigEdit edit) throws Exception {
		// The path is relative to the working directory, so the tests must run from the module
		// root.
		JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/app.json")), StandardCharsets.UTF_8));
		edit.apply(config);
		File file = File.createTempFile("app", ".json");
		// The file is deleted when the JVM exits, not when the test ends.
		file.deleteOnExit();
		Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("app.config", file.getPath());
		ConduitFragAct activity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		// Drains the work posted during setup so pages exist before the caller asserts anything.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Replaces the whole "navigation" object; start(4, 1) gives
	 * {"type":4,"meta":{"exitMethod":1,"animation":1}}.
	 */
	static ConduitFragAct start(int navigationType, int animation) throws Exception {
		return start(config -> config.put("navigation", new JSONObject().put("type", navigationType)
				.put("meta", new JSONObject().put("exitMethod", 1).put("animation", animation))));
	}

	/**
	 * A lambda type that may throw, because JSONObject.put declares the checked JSONException.
	 */
	interface ConfigEdit {
		void apply(JSONObject config) throws Exception;
	}

	@After
	public void clearConfig() {
		System.clearProperty("app.config");
	}

	static TextView findText(View view, String text) {
		// The header title is skipped so a page name shown there can't hide the tab or row with
		// the same label; the search is depth-first and returns the first match.
		if (view.getId() == R.id.header_title) return null;
		// contentEquals compares characters, so styled text still matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the tab, list row or grid cell that shows the label. */
	static void click(ConduitFragAct activity, String label) {
		View view = findText(activity.getWindow().getDecorView(), label);
		while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) view = (View) view.getParent();
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			// The position also serves as the id argument given to the list's item-click listener.
			list.performItemClick(view, position, position);
		} else {
			view.performClick();
		}
		// Lets the work the click posted run before the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static boolean marked(ConduitFragAct activity, String label) {
		View view = findText(activity.getWindow().getDecorView(), label);
		// A label counts as marked when it or any ancestor is selected or activated, which covers
		// both tabs and checked list rows; a missing label gives false.
		while (view != null && !view.isSelected() && !view.isActivated()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view != null;
	}

	@Test
	public void everyNavigationShowsThePagesOpensPhotosAndMailsUs() throws Exception {
		// Navigation types 0 to 5. Types 2, 3 and 5 are treated as home screens, where back
		// returns from a page, and the selection marks are not checked for them.
		for (int type = 0; type <= 5; type++) {
			ConduitFragAct activity = start(type, 0);
			boolean home = type == 2 || type == 3 || type == 5;
			click(activity, "Mail Us");
			Intent mail = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("hello@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			if (!home) {
				// On types that aren't home screens, the first page is already marked, and the
				// mail item starts an intent instead of a page, so the mark stays where it was.
				assertTrue("type " + type, marked(activity, "Photos"));
				assertFalse("type " + type, marked(activity, "Mail Us"));
			}
			click(activity, "Photos");
			assertNotNull("type " + type, findText(activity.getWindow().getDecorView(), "Opening night"));
			assertNotNull("type " + type, findText(activity.getWindow().getDecorView(), "12 photos"));
			assertEquals("Photos", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
			if (home) {
				// On home types back leaves the page: the page text goes away and the header shows
				// the app's title again.
				activity.onBackPressed();
				ShadowLooper.idleMainLooper();
				assertNull(findText(activity.getWindow().getDecorView(), "Opening night"));
				assertEquals("Zalnovio", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
			}
		}
	}

	@Test
	public void infoOfTheListAndGridHomesOpensAndBackReturnsHome() throws Exception {
		for (int type : new int[] { 2, 3 }) {
			ConduitFragAct activity = start(type, 0);
			// Type 2 has its own info button; type 3 puts the info action first among the header
			// actions.
			if (type == 2) {
				activity.findViewById(R.id.button_info).performClick();
			} else {
				((LinearLayout) activity.findViewById(R.id.header_actions)).getChildAt(0).performClick();
			}
			ShadowLooper.idleMainLooper();
			assertNotNull(findText(activity.getWindow().getDecorView(), "Version 1.623.1088.1784"));
			activity.findViewById(R.id.share_button).performClick();
			// The share button starts a chooser, so the actual share intent is read from its
			// EXTRA_INTENT.
			Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("Zalnovio", share.getStringExtra(Intent.EXTRA_TEXT));
			activity.findViewById(R.id.staff_entrance).performClick();
			assertEquals("http://localhost:8765/staff", shadowOf(activity).getNextStartedActivity().getDataString());
			activity.onBackPressed();
			ShadowLooper.idleMainLooper();
			// A null version view shows that the info screen left the view hierarchy when back was
			// pressed.
			assertNull(activity.findViewById(R.id.app_version));
			assertNotNull(findText(activity.getWindow().getDecorView(), "Mail Us"));
		}
	}

	/** Runs the drawer's slide to its end: Robolectric draws no frames, which would run it. */
	static void settle(DrawerLayout drawer) {
		// A hundred steps of 20 ms each move the clock two seconds, with one scroll computation
		// per step.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
	}

	@Test
	public void slidingMenuHomeIconTogglesTheDrawerAndBackOpensIt() throws Exception {
		// Only the type is set, so there is no meta section with exitMethod or animation.
		ConduitFragAct activity = start(config -> config.put("navigation", new JSONObject().put("type", 4)));
		// The drawer is found as the parent of the content container.
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.application_content).getParent();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		activity.findViewById(R.id.back_icon).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		activity.findViewById(R.id.back_icon).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// With the drawer closed, back opens it and the activity does not finish.
		activity.onBackPressed();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitMethodOneFinishesOnASecondBackWithinTwoSeconds() throws Exception {
		ConduitFragAct activity = start(0, 0);
		// With exitMethod 1, the first back only shows the toast.
		activity.onBackPressed();
		assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No looper time passes between the two presses, so the second one falls inside the
		// two-second window.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aTabletAlwaysGetsTheSlidingMenu() throws Exception {
		// Type 0 is asked for, but with the sw600dp qualifier the content sits in a DrawerLayout,
		// the first menu row is checked and the bottom tab bar is empty.
		ConduitFragAct activity = start(0, 0);
		assertTrue(activity.findViewById(R.id.application_content).getParent() instanceof DrawerLayout);
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(0, menu.getCheckedItemPosition());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.bottom_tabs_container)).getChildCount());
	}

	@Test
	public void animationTypeOneRunsOncePerLayoutType() throws Exception {
		for (boolean expected : new boolean[] { true, false }) {
			// Preferences last across the two starts in this test, so the first start with
			// animation 1 for type 4 shows the drawer and the second one doesn't.
			ConduitFragAct activity = start(4, 1);
			DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.application_content).getParent();
			ShadowLooper.idleMainLooper();
			drawer.computeScroll();
			// Only one 20 ms step runs, so the drawer is checked while it is still opening instead
			// of after it has settled.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
			assertEquals(expected, drawer.isDrawerVisible(Gravity.LEFT));
		}
		// another layout type animates again, and is remembered in its turn
		start(0, 1);
		// After the type 0 start with animation 1, the stored value is 0.
		assertEquals(0, PreferencesWrapper.getIntValue("navigation_animation_for_type", -1));
	}

	@Test
	public void rightToLeftTabsRunFromTheRightAndMarkThePage() throws Exception {
		// Only rtl is changed, so the tabs run from the right and the first page, Photos, is the
		// last child.
		ConduitFragAct activity = start(config -> config.put("rtl", true));
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs_container);
		int last = tabs.getChildCount() - 1;
		assertEquals("Photos", ((TextView) tabs.getChildAt(last).findViewById(R.id.tabsText)).getText().toString());
		assertTrue(tabs.getChildAt(last).isSelected());
		// The tab next to it starts a send intent instead of a page, so Photos stays selected.
		tabs.getChildAt(last - 1).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(tabs.getChildAt(last).isSelected());
		assertFalse(tabs.getChildAt(last - 1).isSelected());
		// the report form's _rtl layout is drawn mirrored
		tabs.getChildAt(last - 3).performClick();
		ShadowLooper.idleMainLooper();
		// The layout direction is read from the form's controls container itself.
		assertEquals(View.LAYOUT_DIRECTION_RTL, activity.findViewById(R.id.report_page_controls_container).getLayoutDirection());
	}
}
