/*
 * Shows the home pages as a grid whose cells open the matching page through the navigation
 * listener, and fades the grid in when asked.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.layout.LayoutApplier;

/**
 * Grid layout of the home pages, with a fixed number of columns or GridView.AUTO_FIT.
 */
public class GridNavigationFragment extends HomePageNavigationFragment {

    /**
     * Passed to setNumColumns unchanged, so it is either a positive count or GridView.AUTO_FIT.
     */
    private final int mColumns;
    private GridView mGrid;

    public GridNavigationFragment(NavigationListener navigationListener, int columns) {
        super(navigationListener);
        mColumns = columns;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGrid = (GridView) inflater.inflate(R.layout.nav_grid_layout, container, false);
        mGrid.setNumColumns(mColumns);
        mGrid.setAdapter(new SlidingMenuAdapter(getActivity(), R.layout.grid_item_view, R.id.list_item_text,
                mPages, Utils.LIST_PLACEMENT));
        // The grid position is passed as the page index, so the cells must stay in the same order
        // as mPages.
        mGrid.setOnItemClickListener((parent, view, position, id) -> mNavigationListener.onPageClicked(position));
        LayoutApplier.getInstance().applyColors(mGrid);
        return mGrid;
    }

    @Override
    public void performAnimation() {
        // Goes from fully transparent to opaque over half a second. onCreateView must have run
        // first, because it sets mGrid.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        mGrid.startAnimation(fadeIn);
    }
}
