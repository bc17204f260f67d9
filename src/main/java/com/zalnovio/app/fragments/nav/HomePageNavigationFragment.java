/*
 * Base for the home navigation fragments: it keeps the page list, reacts when it becomes visible,
 * adds an info action and lets subclasses animate. onCreate loads mPages from the injected
 * IAppData, so subclasses can read it in onCreateView. Each time the fragment is shown again, it
 * notifies the listener, clears the shared page environment's actions and rebuilds them through
 * buildActions. openInfoFragment shows the info screen either as a back-stacked replacement of the
 * content area or, on tablets, as a dialog, and both paths record one analytics event. animate
 * either runs performAnimation at once or sets a flag that onViewCreated consumes.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.aboutus.AboutUsInfoFragment;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public abstract class HomePageNavigationFragment extends ConduitFragment {

    private static final String TAG = "HomePageNavigationFragment";

    /**
     * Callback target passed to the constructor; display notifications here are skipped when it is
     * null.
     */
    protected NavigationListener mNavigationListener;
    protected List<IPageData> mPages;

    /**
     * Set when animate is called before the view exists, so the animation can run once in
     * onViewCreated.
     */
    private boolean mAnimateOnDisplay;

    public HomePageNavigationFragment(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment can be resumed while hidden, so only a visible one reports itself as
        // displayed.
        if (!isHidden() && mNavigationListener != null) {
            mNavigationListener.onNavigationPageDisplay();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mNavigationListener != null) {
                mNavigationListener.onNavigationPageDisplay();
            }
            // The shared environment is emptied first, so the rebuild starts from no actions
            // instead of adding to the previous page's set.
            Injector.getInstance().inject(IPageEnvironment.class).emptyActions();
            buildActions(Injector.getInstance().inject(IPageEnvironment.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPages = Injector.getInstance().inject(IAppData.class).getPages();
    }

    @Override
    protected void buildActions(IPageEnvironment pageEnvironment) {
        super.buildActions(pageEnvironment);
        // Subclasses that show their own info control return false here to keep this action off.
        if (shouldHaveInfoButton()) {
            pageEnvironment.addAction(new IPageEnvironment.Action.Builder()
                    .setActionResponder(new IPageEnvironment.Action.ActionResponder() {

                        @Override
                        public void onActionPressed(IPageEnvironment.Action action) {
                            openInfoFragment();
                        }
                    }).setActionIcon(R.drawable.ic_action_about)
                    .setActionId(8)
                    .setActionTitle("HtmlTextAboutUsItemTitleGeneralInfo", null)
                    .setActionPriority(1).build());
        }
    }

    protected void openInfoFragment() {
        AboutUsInfoFragment infoFragment = new AboutUsInfoFragment();
        FragmentManager fragMgr = getActivity().getSupportFragmentManager();

        // On phones the info page replaces the content area; on tablets it is shown as a dialog
        // over the current screen.
        if (!DeviceSettings.isTablet()) {
            FragmentTransaction fragTransaction = fragMgr.beginTransaction();

            // Do not let info dismiss the whole activity
            fragTransaction.addToBackStack(null);

            // For RTL, both the enter/exit pair and the pop pair are mirrored relative to the LTR
            // branch.
            if (Injector.getInstance().inject(IAppData.class).isRtl()) {
                // In case the app is RTL - the animation should be right to
                // left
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
            // The previous page's actions are cleared once the info page replaces it.
            Injector.getInstance().inject(IPageEnvironment.class).emptyActions();
            Injector.getInstance().inject(IPageEnvironment.class).onPageChanged(" ");
        } else {
            infoFragment.show(fragMgr,"AboutUsInfo");
        }

        // Recorded on both the phone path and the tablet path.
        AnalyticsBuilderObject.Builder analyticsBuilder = new AnalyticsBuilderObject.Builder()
                .category(0)
                .action(21)
                .schemeType(String.valueOf(6));

        Injector.getInstance().inject(IAnalytics.class)
                .addGlobalAnalyticsRecord(analyticsBuilder.build());
    }

    /**
     * If the view exists, the animation runs now and any pending request is dropped; otherwise it
     * waits for onViewCreated. Both paths return false.
     */
    public final boolean animate() {
        View root = getView();
        if (root != null) {
            mAnimateOnDisplay = false;
            performAnimation();
        } else {
            mAnimateOnDisplay = true;
        }
        Utils.Log.v(TAG, "animate: " + mAnimateOnDisplay);

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.Log.v(TAG, "onViewCreated: " + mAnimateOnDisplay);

        // Runs the deferred animation once, then clears the flag so a later view creation does not
        // repeat it.
        if (mAnimateOnDisplay) {
            performAnimation();
            mAnimateOnDisplay = false;
        }
    }

    public abstract void performAnimation();

    /**
     * Defaults to true, so the info action is added unless a subclass overrides this.
     */
    protected boolean shouldHaveInfoButton() {
        return true;
    }
}
