/*
 * Shows the pages as a vertical list, with an info button in the list footer in place of the
 * toolbar info action. The row layout is picked by the app's text direction. A row click passes
 * its position to the navigation listener as the page index.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;

public class ListNavigationFragment extends HomePageNavigationFragment {

    public ListNavigationFragment(NavigationListener navigationListener) {
        super(navigationListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        boolean isRtl = Injector.getInstance().inject(IAppData.class).isRtl();
        // Only the row layout depends on direction; the list container layout is the same for
        // both.
        int layoutId = isRtl ? R.layout.list_item_view_rtl
                : R.layout.list_item_view_ltr;
        View view = inflater.inflate(R.layout.nav_list_layout, container, false);
        // mPages was filled in the base class's onCreate, which runs before onCreateView.
        SlidingMenuAdapter adapter = new SlidingMenuAdapter(getActivity(),
                layoutId, R.id.list_item_text, mPages, Utils.LIST_PLACEMENT);

        LayoutApplier.getInstance().applyColors(view);

        ListView lvList = (ListView) view.findViewById(android.R.id.list);
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow the order of mPages, so position is the page index.
                mNavigationListener.onPageClicked(position);
            }
        });

        addInfoButton(inflater, lvList);

        return view;
    }

    @Override
    public void performAnimation() {
        // The list has no animation
    }

    @Override
    protected boolean shouldHaveInfoButton() {
        // The footer button takes the place of the toolbar info action, so the base class must not
        // add that action as well.
        return false;
    }

    private void addInfoButton(LayoutInflater inflater, ListView listView) {
        View footerView = inflater.inflate(R.layout.nav_list_info_button, listView, false);
        footerView.findViewById(R.id.button_info).setOnClickListener(v -> {
            openInfoFragment();
        });
        // The footer sits below the last page row.
        listView.addFooterView(footerView);
    }
}
