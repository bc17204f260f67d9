package com.zalnovio.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalnovio.app.Analytics.AnalyticsImpl;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.Location.LocationImpl;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.core.services.ServicesImpl;
import com.zalnovio.app.data.AppDataImpl;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.INavigationProvider;
import com.zalnovio.app.data.NavigationProviderImpl;
import com.zalnovio.app.fragments.nav.NavigationListener;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.aboutus.AboutUsController;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData;
import com.zalnovio.app.pages.branches.BranchesController;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.coupons.CouponsController;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.mailus.MailUsController;
import com.zalnovio.app.pages.mailus.data.IMailUsPageData;
import com.zalnovio.app.pages.photo.PhotoController;
import com.zalnovio.app.pages.photo.data.IPhotoPageData;
import com.zalnovio.app.pages.reports.ReportsController;
import com.zalnovio.app.pages.reports.data.IReportsPageData;
import com.zalnovio.app.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one activity: the header, the navigation and the pages' controllers.
 */
public class ConduitFragAct extends FragmentActivity implements NavigationListener, IPageEnvironment {

	private final List<BasePageController<?>> mControllers = new ArrayList<BasePageController<?>>();
	private INavigationProvider mNavigation;
	private LocationImpl mLocation;
	private View mHeader;
	private ImageView mBackIcon;
	private TextView mTitle;
	private LinearLayout mActions;
	private boolean mShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		PreferencesWrapper.init(context);
		DeviceSettings.init(context);
		IAppData appData = new AppDataImpl(context);
		Injector injector = Injector.getInstance();
		injector.register(IAppData.class, appData);
		injector.register(ILocalization.class, new LocalizationImpl(appData.getAppConfig().optJSONObject("translations")));
		injector.register(IPageEnvironment.class, this);
		injector.register(IAnalytics.class, new AnalyticsImpl());
		injector.register(IServices.class, new ServicesImpl(appData.getAppConfig().optString("servicesUrl")));
		mLocation = new LocationImpl(context);
		injector.register(ILocation.class, mLocation);

		setContentView(R.layout.activity_main);
		mHeader = findViewById(R.id.header);
		mBackIcon = (ImageView) findViewById(R.id.back_icon);
		mTitle = (TextView) findViewById(R.id.header_title);
		mActions = (LinearLayout) findViewById(R.id.header_actions);
		mTitle.setText(appData.getApplicationLabel());
		mBackIcon.setOnClickListener(v -> onBackPressed());
		LayoutApplier.getInstance().applyColors(findViewById(R.id.application_content));

		for (IPageData page : appData.getPages()) {
			mControllers.add(createController(page));
		}
		NavigationProviderImpl navigation = new NavigationProviderImpl(this);
		mNavigation = navigation;
		injector.register(INavigationProvider.class, navigation);
		mNavigation.setNavigation(appData.getAppConfig());
		mNavigation.createNavigationLayout(this, this, R.id.app_content);
		getSupportFragmentManager().addOnBackStackChangedListener(this::updateBackIcon);
		updateBackIcon();
		mNavigation.applicationLoaded();
		PermissionUtils.requestLocationPermissionIfNeeded(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (PermissionUtils.onRequestLocationPermissionsResult(requestCode, this)) {
			mLocation.requestLocationUpdates();
		}
	}

	private static BasePageController<?> createController(IPageData page) {
		if (page instanceof IMailUsPageData) return new MailUsController(page);
		if (page instanceof IPhotoPageData) return new PhotoController(page);
		if (page instanceof IAboutUsPageData) return new AboutUsController(page);
		if (page instanceof IReportsPageData) return new ReportsController(page);
		if (page instanceof IBranchesPageData) return new BranchesController(page);
		if (page instanceof ICouponsPageData) return new CouponsController(page);
		throw new IllegalArgumentException("no controller for " + page.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mShown) {
			mShown = true;
			// Posted so that it runs once the views are attached: the sliding menu animates through
			// its drawer's handler.
			getWindow().getDecorView().post(() -> mNavigation.applicationShown());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mNavigation.onConfigurationChange(this, newConfig);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else if (!mNavigation.handleBackPressed(this)) {
			finish();
		}
	}

	private void updateBackIcon() {
		mNavigation.handleBackIcon(mBackIcon, getSupportFragmentManager().getBackStackEntryCount() == 0 ? 0 : 1);
	}

	/** True when page i shows a screen of its own. */
	public boolean isSelectable(int pageIndex) {
		return mControllers.get(pageIndex).getPageFragment() != null;
	}

	@Override
	public boolean onPageClicked(int pageIndex) {
		boolean rendered = mControllers.get(pageIndex).render(this);
		if (rendered) {
			mNavigation.onPageRendered(pageIndex);
			onPageChanged(mControllers.get(pageIndex).getIPageData().getLabel());
		}
		return rendered;
	}

	@Override
	public void onNavigationPageDisplay() {
		onPageChanged(Injector.getInstance().inject(IAppData.class).getApplicationLabel());
	}

	@Override
	public void setHomeClickListener(View.OnClickListener listener) {
		mBackIcon.setOnClickListener(listener);
	}

	@Override
	public void setEnable(float enable) {
		mHeader.setAlpha(enable);
	}

	@Override
	public void setEnable(boolean enable) {
		setEnable(enable ? 1f : 0f);
	}

	@Override
	public void emptyActions() {
		mActions.removeAllViews();
	}

	@Override
	public void addAction(final Action action) {
		ImageView icon = new ImageView(this);
		icon.setImageResource(action.getIcon());
		icon.setContentDescription(Injector.getInstance().inject(ILocalization.class).getTranslatedString(action.getTitle(), null, null));
		icon.setOnClickListener(v -> action.getResponder().onActionPressed(action));
		mActions.addView(icon, new LinearLayout.LayoutParams(Utils.UI.convertDpToPx(48), LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageChanged(String title) {
		mTitle.setText(title);
	}
}
