/*
 * Builds a horizontally scrolling strip with one tab per page and maps clicks and selections
 * between tab positions and page indexes. In RTL apps the tabs are added in reverse order, so page
 * 0 is the rightmost child, and every conversion between pages and children is mirrored as
 * childCount - 1 - index. Creating the view also reports page 0 as clicked; in RTL, a posted full
 * scroll to the right then brings that tab into view. animateTabsScrolling either queues a
 * two-step scroll or, if called before the view exists, sets a flag that onViewCreated consumes.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public class TabsFragment extends Fragment {

    private static final String TAG = "TabsFragment";
    private static final int TAB_HEIGHT_DP = 64;

    private AQuery mAQuery;
    private HorizontalScrollView mRoot;
    private LinearLayout mTabsContainer;
    /**
     * Child index of the highlighted tab, not the page index; -1 until a tab is selected.
     */
    private int mLastSelectedPage = -1;
    private NavigationListener mNavigationListener;
    /**
     * Set when animateTabsScrolling runs before onCreateView has assigned mRoot.
     */
    private boolean mAnimateOnCreate = false;

    public TabsFragment(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    /**
     * The label view is hidden when the label is empty. The shared mAQuery is pointed at this
     * tab's icon before the image loads.
     */
    private AQuery setTabViewOptions(View tabView, IPageData pageData) {
        ((TextView) tabView.findViewById(R.id.tabsText)).setText(pageData.getLabel());
        ((TextView) tabView.findViewById(R.id.tabsText)).setVisibility(
                pageData.getLabel().length() == 0 ? View.GONE : View.VISIBLE
        );

        AQuery aQuery = mAQuery.id(tabView.findViewById(R.id.tabsIcon));
        aQuery.image(Utils.UI.getIconUrl(pageData.getIcon()));

        return aQuery;
    }

    /*
     * Tabs are laid out in reverse for RTL apps, so the clicked index is
     * mirrored back to the page index
     */
    private View.OnClickListener onTabClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With five tabs in RTL, clicking child 0 gives 5 - 1 - 0 = 4, the last page.
            int index = Injector.getInstance().inject(IAppData.class).isRtl() ?
                    mTabsContainer.getChildCount() - 1 - mTabsContainer.indexOfChild(v) :
                    mTabsContainer.indexOfChild(v);

            mNavigationListener.onPageClicked(index);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRoot = (HorizontalScrollView) inflater.inflate(R.layout.tabs_layout, container, false);
        // mAQuery must exist before setTabViewOptions runs in the loop below.
        mAQuery = new AQuery(getActivity(), mRoot);

        mTabsContainer = (LinearLayout) mRoot.findViewById(R.id.tabs_container);
        float scale = mTabsContainer.getContext().getResources().getDisplayMetrics().density;

        boolean dataIsRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        List<IPageData> pageDataList = Injector.getInstance().inject(IAppData.class).getPages();

        for (int i = 0; i < pageDataList.size(); i++) {
            int index = i;

            // For five pages in RTL, i = 0 adds page 4 first, so page 0 ends up as the last,
            // rightmost child.
            if (dataIsRTL) {
                index = pageDataList.size() - i - 1;
            }

            IPageData pageData = pageDataList.get(index);
            View view = inflater.inflate(R.layout.tab_view_item, mTabsContainer, false);
            setTabViewOptions(
                    view,
                    pageData);
            view.setOnClickListener(onTabClick);
            mTabsContainer.addView(view);
        }

        // Reports page 0 as chosen each time the view is created.
        mNavigationListener.onPageClicked(0);

        LayoutApplier.getInstance().applyColors(mRoot);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs a scroll that was requested before the view existed, then clears the flag.
        if (mAnimateOnCreate) {
            animateTabsScrolling();
            mAnimateOnCreate = false;
        }
    }

    public void selectPage(int index) {
        // If the activity does not allow this page to be selected, the current highlight stays as
        // it is.
        if (!((ConduitFragAct) getActivity()).isSelectable(index)) {
            return;
        }
        if (Injector.getInstance().inject(IAppData.class).isRtl()) {
            // Converts the page index to a child index; for example, page 1 of five tabs in RTL is
            // child 3.
            index = mTabsContainer.getChildCount() - 1 - index;
        }

        if (mLastSelectedPage != index) {
            // Clears the previous highlight; this is skipped on the first selection, when nothing
            // is highlighted yet.
            if (mLastSelectedPage != -1) {
                mTabsContainer.getChildAt(mLastSelectedPage).setSelected(false);
            }
            mLastSelectedPage = index;
        }
        mTabsContainer.getChildAt(index).setSelected(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Injector.getInstance().inject(IAppData.class).isRtl()) {
            // Posted so that the scroll happens after layout, when the content width is known; in
            // RTL this shows the rightmost tab, page 0.
            mRoot.post(new Runnable() {

                @Override
                public void run() {
                    mRoot.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Each step waits 500 ms. The strip scrolls away from its starting edge and then back: in LTR
     * it goes to the right end and back to 0, and in RTL to 0 and back to the right end.
     */
    public void animateTabsScrolling() {
        if (mRoot == null) {
            mAnimateOnCreate = true;
        } else {
            Utils.Log.i(TAG, "animateTabsScrolling");

            if (Injector.getInstance().inject(IAppData.class).isRtl()) {
                mRoot.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRoot.smoothScrollTo(0, 0);
                        mRoot.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The container's measured width is at least the maximum scroll
                                // offset, and smoothScrollTo clamps it, so this lands at the right
                                // end.
                                mRoot.smoothScrollTo(mTabsContainer.getMeasuredWidth(), 0);
                            }
                        }, 500);
                    }
                }, 500);
            } else {
                mRoot.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRoot.smoothScrollTo(mTabsContainer.getMeasuredWidth(), 0);
                        mRoot.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mRoot.smoothScrollTo(0, 0);
                            }
                        }, 500);
                    }
                }, 500);
            }
        }
    }
}
