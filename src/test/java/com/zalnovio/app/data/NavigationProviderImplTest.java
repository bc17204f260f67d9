/*
 * Robolectric tests that build a NavigationProviderImpl from a small navigation JSON. They check
 * the navigation type, home-page flag and default header display type it reports, and whether
 * handleBackPressed holds a back press for a given exit method. setUp registers a localization in
 * the shared Injector before each test. The provider helper wraps a type and an optional
 * meta.exitMethod into the config shape that setNavigation reads.
 */
package com.zalnovio.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.LocalizationImpl;
import com.zalnovio.app.core.Injector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which handler a config gets, and which exit methods each handler takes.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationProviderImplTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		DeviceSettings.init(mApp);
		// The localization holds only the AndroidBackToExitApp key and is registered in the
		// Injector before any provider in a test is built.
		Injector.getInstance().register(ILocalization.class, new LocalizationImpl(new JSONObject().put("AndroidBackToExitApp", "again")));
	}

	private NavigationProviderImpl provider(int type, Integer exitMethod) throws Exception {
		// With a null exitMethod, meta stays null, and putOpt skips null values, so the config
		// carries no meta key at all and the handler's own default applies.
		JSONObject meta = exitMethod == null ? null : new JSONObject().put("exitMethod", exitMethod);
		NavigationProviderImpl provider = new NavigationProviderImpl(mApp);
		provider.setNavigation(new JSONObject().put("navigation", new JSONObject().put("type", type).putOpt("meta", meta)));
		return provider;
	}

	@Test
	public void typesMapToTheirHandlersAndUnknownOnesToBottomTabs() throws Exception {
		// Each type from 0 to 5 is reported as itself. Only 2, 3 and 5 have a home page. Types 0
		// and 1 get header display type 0 and the rest get 1; for example, type 3 gives true and
		// 1.
		for (int type = 0; type <= 5; type++) {
			NavigationProviderImpl provider = provider(type, null);
			assertEquals(type, provider.getNavigationType());
			assertEquals(type == 2 || type == 3 || type == 5, provider.hasHomePage());
			assertEquals(type < 2 ? 0 : 1, provider.getDefaultHeaderDisplayType());
		}
		// Type 9 has no handler of its own and is reported as 0.
		assertEquals(0, provider(9, null).getNavigationType());
		NavigationProviderImpl fromLayoutType = new NavigationProviderImpl(mApp);
		// A config with a top-level layoutType and no navigation object still yields that type.
		fromLayoutType.setNavigation(new JSONObject().put("layoutType", 3));
		assertEquals(3, fromLayoutType.getNavigationType());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aTabletGetsTheSlidingMenuWhateverTheType() throws Exception {
		assertEquals(4, provider(2, null).getNavigationType());
	}

	@Test
	public void eachHandlerKeepsOnlyTheExitMethodsItTakes() throws Exception {
		// tabs default to 1: a first back is held for the toast, a second one is not
		NavigationProviderImpl tabs = provider(0, null);
		assertTrue(tabs.handleBackPressed(mApp));
		assertFalse(tabs.handleBackPressed(mApp));
		// tabs do not take 2, so the 0 set at construction stays
		assertFalse(provider(1, 2).handleBackPressed(mApp));
		// Exit method 0 on type 2 lets the first back press through.
		assertFalse(provider(2, 0).handleBackPressed(mApp));
		assertTrue(provider(3, 1).handleBackPressed(mApp));
		// the sliding menu takes 1 as well as its own 2
		assertTrue(provider(4, 1).handleBackPressed(mApp));
	}
}
