/*
 * Controller of an About Us page. It hands out the page fragment, marked multi-pane on tablets,
 * opens the info screen, and reports info-link clicks to analytics. Phones and tablets differ only
 * in openInfoFragment: a phone gets a back-stack replacement of the content, a tablet gets a
 * dialog.
 */
package com.zalnovio.app.pages.aboutus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData;
import com.zalnovio.app.pages.data.IPageData;

public class AboutUsController extends BasePageController<IAboutUsPageData> implements IAboutUsController {

	public AboutUsController(IPageData params) {
		super(params);
	}

	@Override
	public Fragment getPageFragment() {
		AboutUsFragment fragment = new AboutUsFragment(this);
		// The fragment picks its layout from this in onCreateView.
		fragment.setMultiPaneDisplay(DeviceSettings.isTablet());
		return fragment;
	}

	/** As HomePageNavigationFragment: on a phone in place of the content, on a tablet as a dialog. */
	@Override
	public void openInfoFragment(FragmentActivity activity) {
		AboutUsInfoFragment infoFragment = new AboutUsInfoFragment();
		FragmentManager fragMgr = activity.getSupportFragmentManager();

		// On a phone, the info screen replaces the page in R.id.app_content on the back stack, so
		// Back returns to the page.
		if (!DeviceSettings.isTablet()) {
			FragmentTransaction fragTransaction = fragMgr.beginTransaction();
			fragTransaction.addToBackStack(null);
			// For right-to-left the slides are mirrored: the screen enters from the left and
			// leaves to the right, with the pop animations reversed.
			if (Injector.getInstance().inject(IAppData.class).isRtl()) {
				fragTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right, R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				fragTransaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			fragTransaction.replace(R.id.app_content, infoFragment);
			fragTransaction.commit();
			// The header's actions are cleared and the title is set blank, since the info screen
			// adds none of its own. This runs right after commit, which only schedules the
			// transaction.
			Injector.getInstance().inject(IPageEnvironment.class).emptyActions();
			Injector.getInstance().inject(IPageEnvironment.class).onPageChanged(" ");
		} else {
			// On a tablet, the info screen is shown as a dialog over the page under the tag
			// AboutUsInfo, and the header is left as it is.
			infoFragment.show(fragMgr, "AboutUsInfo");
		}
	}

	@Override
	public void sendInfoUsage(String link) {
		// Reports the clicked link as the infopage.url value of the infopage.url.click event.
		Utils.Usages.sendAnalytics("infopage.url.click", "infopage.url", link, false);
	}
}
