/*
 * Chooses and holds one navigation handler (tabs, list, grid, sliding menu or dynamic grid) from
 * the app configuration and forwards every navigation call from the screen to it. setNavigation
 * replaces the default bottom-tab handler made by the constructor, so it must run before
 * createNavigationLayout for the configured layout to be used. setNavigation also fixes the exit
 * method and the animation mode. applicationShown then uses the animation mode and a stored
 * preference to decide whether to play the handler's intro animation. The nested base classes
 * supply default behaviour and the double-press back-to-exit logic that the concrete handlers
 * extend.
 */
package com.zalnovio.app.data;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.navigations.NavigationImplementationDynamicGrid;
import com.zalnovio.app.data.navigations.NavigationImplementationGrid;
import com.zalnovio.app.data.navigations.NavigationImplementationList;
import com.zalnovio.app.data.navigations.NavigationImplementationSlidingMenu;
import com.zalnovio.app.data.navigations.NavigationImplementationTab;
import com.zalnovio.app.fragments.nav.HomePageNavigationFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NavigationProviderImpl implements INavigationProvider {
	private static final String TAG = "NavigationProviderImpl";

	/**
	 * Top-level config object holding "type" and an optional "meta" object; when it is absent, the
	 * type is read from NAV_TYPE_KEY on the config itself.
	 */
	public static final String KEY_NAVIGATION = "navigation";
	public static final String KEY_META = "meta";
	// Navigation types
	public static final String KEY_TYPE = "type";
	private static final String NAV_TYPE_KEY = "layoutType";
	// Exit methods
	private static final String KEY_EXIT = "exitMethod";
	// Animation
	private static final String KEY_ANIMATION = "animation";

	/**
	 * 2 animates on every applicationShown call, 1 animates only when the navigation type differs
	 * from the last one saved, and any other value never animates.
	 */
	private int mNavigationAnimationType;

	/**
	 * Contract every handler meets; the provider keeps exactly one instance and forwards each call
	 * to it.
	 */
	private interface NavigationImplementation {
		public int getDefaultHeaderDisplayType();
		public void setExitMethod(int type);
		public int getNavigationType();
		public int getDefaultAnimationMethod();
		public int getDefaultExitMethod();
		public void createNavigationLayout(final FragmentActivity context, NavigationListener listener, int layoutId);
		public void handleBackIcon(ImageView backIcon, int headerType);
		public void onConfigurationChange(FragmentActivity context, Configuration config);
		public boolean handleBackPressed(Context context);
		public void applicationLoaded();
		public void onPageRendered(int index);
		public boolean hasHomeView();
		public boolean performNavigationAnimation();
	}

	private NavigationImplementation mNavigationHandler;

	public NavigationProviderImpl(Context context) {
		// Bottom tabs act as the handler until setNavigation is called.
		mNavigationHandler = getNavigationHandler(0, null);
	}

	/**
	 * Maps the layout type to a handler: 1 gives tabs in the top container and 0 gives tabs in the
	 * bottom container. Any unknown value, for example 7, falls through to bottom tabs with type
	 * 0.
	 */
	private static NavigationImplementation getNavigationHandler(int layoutType, JSONObject meta) {
		NavigationImplementationBase handler;
		switch(layoutType) {
			case 3:
				handler = new NavigationImplementationGrid(layoutType, meta);
				break;
			case 2:
				handler = new NavigationImplementationList(layoutType, meta);
				break;
			case 4:
				handler = new NavigationImplementationSlidingMenu(layoutType, meta);
				break;
			case 5:
				handler = new NavigationImplementationDynamicGrid(layoutType, meta);
				break;
			case 1:
				handler = new NavigationImplementationTab(1, meta, R.id.top_tabs_container);
				break;
			case 0:
			default:
				handler = new NavigationImplementationTab(0, meta, R.id.bottom_tabs_container);
				break;
		}
		Utils.Log.v(TAG, "new navigation: type - " + handler.getClass().getSimpleName());
		return handler;
	}

	@Override
	public void setNavigation(JSONObject config) {
		JSONObject meta = null;
		int layoutType = 0;
		JSONObject navigation = config.optJSONObject(KEY_NAVIGATION);
		if(navigation == null) {
			// Flat configs with no navigation object carry only the layout type, so meta stays
			// null and every handler default is kept.
			layoutType = config.optInt(NAV_TYPE_KEY, layoutType);
		} else {
			layoutType = navigation.optInt(KEY_TYPE, layoutType);
			meta = navigation.optJSONObject(KEY_META);
		}
        // tablets always use the sliding menu
        if(DeviceSettings.isTablet())
            layoutType = 4;
		// The handler's defaults come first and meta only overrides them. For example, on a phone,
		// {"navigation":{"type":0,"meta":{"exitMethod":0}}} gives bottom tabs with exit method 0
		// and animation mode 2, the tab default.
		mNavigationHandler = getNavigationHandler(layoutType, meta);
        int exitMethod = mNavigationHandler.getDefaultExitMethod();
		mNavigationAnimationType = mNavigationHandler.getDefaultAnimationMethod();
		if(meta != null) {
			exitMethod = meta.optInt(KEY_EXIT, exitMethod);
			mNavigationAnimationType = meta.optInt(KEY_ANIMATION, mNavigationAnimationType);
		}
		// The handler may ignore values it does not support, keeping its current exit method.
		mNavigationHandler.setExitMethod(exitMethod);
	}

	@Override
	public int getNavigationType() {
		return mNavigationHandler.getNavigationType();
	}

	@Override
	public void createNavigationLayout(final FragmentActivity context, NavigationListener listener, int layoutId) {
		mNavigationHandler.createNavigationLayout(context, listener, layoutId);
	}

	@Override
	public void onConfigurationChange(FragmentActivity context, Configuration config) {
		mNavigationHandler.onConfigurationChange(context, config);
	}

	@Override
	public int getDefaultHeaderDisplayType() {
		return mNavigationHandler.getDefaultHeaderDisplayType();
	}

	@Override
	public void handleBackIcon(ImageView backIcon, int headerType) {
		mNavigationHandler.handleBackIcon(backIcon, headerType);
	}

	@Override
	public boolean handleBackPressed(Context context) {
		return mNavigationHandler.handleBackPressed(context);
	}

	@Override
	public void onPageRendered(int index) {
		mNavigationHandler.onPageRendered(index);
	}

	@Override
	public boolean hasHomePage() {
		return mNavigationHandler.hasHomeView();
	}

	@Override
	public void applicationLoaded() {
		mNavigationHandler.applicationLoaded();
	}

	@Override
	public void applicationShown() {
		Utils.Log.i(TAG, "applicationShown: " + mNavigationHandler);
		boolean doAnimation = false;
		// Mode 1 example: on first launch nothing is stored, so -1 differs from type 4 and the
		// animation plays and saves 4. On the next launch 4 matches and the animation is skipped.
		switch (mNavigationAnimationType) {
			case 2:
                doAnimation = true;
				break;
			case 1:
				int lastType = PreferencesWrapper.getIntValue("navigation_animation_for_type", -1);
				if(lastType != mNavigationHandler.getNavigationType()) {
					doAnimation = true;
				}
				break;
		}
		if(doAnimation) {
			mNavigationHandler.performNavigationAnimation();
			// The type is saved after each animation in every mode, so switching from mode 2 to
			// mode 1 will not replay the animation for the same type.
			PreferencesWrapper.saveInt("navigation_animation_for_type", mNavigationHandler.getNavigationType(), true);
		}
	}

	/**
	 * Covers both orders of layout creation and animation request. If the animation is requested
	 * first, a flag makes the next fragment animate as soon as it is created. Otherwise the fragment
	 * is held weakly until the request comes.
	 */
	public abstract static class NavigationImplementationHomePage extends NavigationImplementationBase {

		private static final String TAG = "NavigationImplementationHomePage";

		private WeakReference<HomePageNavigationFragment> mHomeFragment = null;
		private boolean mShouldAnimate = false;

		public NavigationImplementationHomePage(int type, JSONObject meta) {
			super(type, meta);
		}

		/**
		 * The fragment is placed with replace, so whatever the container held is removed. Either
		 * the pending animation flag is consumed here or the fragment is kept for a later
		 * performNavigationAnimation.
		 */
		public void createNavigationLayout(final FragmentActivity context, NavigationListener listener, int layoutId) {
			HomePageNavigationFragment homeFragment = getHomeFragment(context, listener);
			if(homeFragment != null) {
				FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
				ft.replace(layoutId, homeFragment, "home_fragment");
				ft.commit();
				Utils.Log.v(TAG, "createNavigationLayout: animation - " + mShouldAnimate);
				if(mShouldAnimate) {
					homeFragment.animate();
					mShouldAnimate = false;
				} else {
					mHomeFragment = new WeakReference<HomePageNavigationFragment>(homeFragment);
				}
			}
		}

		@Override
		public boolean performNavigationAnimation() {
			boolean result = false;
			if(mHomeFragment != null && mHomeFragment.get() != null) {
				Utils.Log.v(TAG, "performNavigationAnimation: has homeFragment");
				result = mHomeFragment.get().animate();
				// The reference is dropped after one animation, so a later call finds no fragment
				// and only sets the flag for the next created fragment.
				mHomeFragment = null;
			} else {
				Utils.Log.v(TAG, "performNavigationAnimation: no homeFragment");
				// When the animation is deferred this way, the method returns false.
				mShouldAnimate = true;
			}
			return result;
		}

		protected abstract HomePageNavigationFragment getHomeFragment(final FragmentActivity context, NavigationListener listener);

		@Override
		public int getDefaultHeaderDisplayType() {
			return 1;
		}

		@Override
		public boolean hasHomeView() {
			return true;
		}
	}

	public static abstract class NavigationImplementationBase implements NavigationImplementation {
		/**
		 * Time of the last back press that showed the exit toast. It starts at 0, so the first
		 * press is always treated as a first press.
		 */
		private long mLastBackPressed = 0;
		private int mNavigationType;
		/**
		 * Exit method: 0 leaves every back press to the caller, and 1 requires a second press
		 * within TOAST_DELAY. Subclasses may accept more values.
		 */
		protected int mExitMethod;

		public NavigationImplementationBase(int type, JSONObject meta) {
			mNavigationType = type;
			// With this call the exit method is 0 until setNavigation applies the handler's own
			// default.
			setExitMethod(0);
		}

		@Override
		public int getNavigationType() {
			return mNavigationType;
		}

		@Override
		public int getDefaultHeaderDisplayType() {
			return 0;
		}

		@Override
		public void setExitMethod(int exitMethod) {
			// Only 0 and 1 are accepted; any other value, such as 2, leaves the current exit
			// method unchanged.
			switch(exitMethod) {
				case 1:
				case 0:
					mExitMethod = exitMethod;
					break;
			}
		}

		@Override
		public int getDefaultExitMethod() {
			return 0;
		}

		@Override
		public int getDefaultAnimationMethod() {
			return 0;
		}

		@Override
		public void onPageRendered(int index) { /* do nothing */ }

		@Override
		public void onConfigurationChange(FragmentActivity context, Configuration config) { /* do nothing */ }
		@Override
		public void handleBackIcon(ImageView backIcon, int headerType) {
			// Header type 0 hides the back icon, and any other type shows it.
			backIcon.setVisibility((headerType == 0) ? View.GONE : View.VISIBLE);
		}

		public static final int TOAST_DELAY = 2000;

		@Override
		public boolean handleBackPressed(Context context) {
			// exit method 1: press back twice within TOAST_DELAY to exit
			if(mExitMethod == 1) {
				long currentTime = System.currentTimeMillis();
				// Example: a press at t=10000 shows the toast, is stored and is consumed. A press
				// at 11500 (1500 ms later) returns false and leaves the press to the caller. A
				// press at 12500 (2500 ms later) would show the toast again.
				if (currentTime - mLastBackPressed > TOAST_DELAY) {
					mLastBackPressed = currentTime;
					Toast.makeText(context, Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$AndroidBackToExitApp}", null, null), Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean hasHomeView() {
			return false;
		}

		@Override
		public void applicationLoaded() { /* do nothing */ }

		@Override
		public boolean performNavigationAnimation() { return false; }
	}
}
