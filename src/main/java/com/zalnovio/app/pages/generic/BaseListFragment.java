package com.zalnovio.app.pages.generic;

import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * A page's list of the active feed's items (F the feed, I its item), below the subclass's header
 * views. A clicked item's screen shows beside the list on a multi-pane display, else it goes on the
 * back stack.
 */
public abstract class BaseListFragment<F extends AdapterController.AdapterDataSource<I>, I> extends ConduitFragment implements IMultiPaneSupport {

	/** The View.setTag key of a row's view holder. */
	protected static final int VIEW_HOLDER_TAG = R.id.list_view_holder;

	protected IListController<F> mController;
	protected int mLayoutType;
	protected boolean mIsRTL;
	protected FeedNavigation mFeedNavigation;
	/** The selected item's position per feed index, -1 when none. */
	protected int[] mSelectedItemPosition;

	private boolean mMultiPane = DeviceSettings.isTablet();

	public BaseListFragment(IListController<F> controller) {
		mController = controller;
	}

	/** The list and its adapter's controller. */
	protected class FeedNavigation {
		final ListView mListView;
		private final AdapterController<F, I> mAdapterController = new AdapterController<F, I>(BaseListFragment.this);

		FeedNavigation(ListView listView) {
			mListView = listView;
		}

		public AdapterController<F, I> getAdapterController() {
			return mAdapterController;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectedItemPosition = new int[mController.getActiveFeedIndex() + 1];
		Arrays.fill(mSelectedItemPosition, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsRTL = Injector.getInstance().inject(IAppData.class).isRtl();
		mLayoutType = mController.getActiveFeed().getLayoutType();
		View root = inflater.inflate(R.layout.generic_list_page, container, false);
		// the pane beside the list shows once it holds an item's screen
		boolean hasDetails = isMultiPaneDisplay() && getChildFragmentManager().findFragmentById(R.id.list_item_details) != null;
		root.findViewById(R.id.list_item_details).setVisibility(hasDetails ? View.VISIBLE : View.GONE);
		LayoutApplier.getInstance().applyColors(root);

		final ListView list = (ListView) root.findViewById(android.R.id.list);
		mFeedNavigation = new FeedNavigation(list);
		list.setAdapter(mFeedNavigation.getAdapterController().getAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
				int position = listPosition - mFeedNavigation.getAdapterController().getHeadersCount();
				if (position >= 0) {
					onItemClicked(getRowType(mController.getActiveFeed().getFeedItem(position), position), parent, view, position, id);
				}
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AdapterController<F, I> adapterController = mFeedNavigation.getAdapterController();
		mController.setAdapter(adapterController.getAdapter());
		adapterController.setData(mController.getActiveFeed(), mFeedNavigation.mListView);
		int selected = mSelectedItemPosition[mController.getActiveFeedIndex()];
		if (selected >= 0) {
			mFeedNavigation.mListView.setItemChecked(adapterController.getHeadersCount() + selected, true);
		}
	}

	/** Each pair holds the LTR layout first and the RTL layout second, keyed by row type. */
	public abstract SparseArray<Pair<Integer, Integer>> getRowViewTypesMap();

	/** Called once for each new row view, before its first bind. */
	public abstract void processNewRowType(View row, int rowType);

	public abstract void bindRow(View row, int rowType, I item, int position, ViewGroup parent);

	public int getRowType(I item, int position) {
		return getRowViewTypesMap().keyAt(0);
	}

	/** The header views above the rows, as getRowViewTypesMap; none by default. */
	public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
		return new SparseArray<Pair<Integer, Integer>>();
	}

	/** Binds a header view; returns true when the header is clickable as a list item. */
	public boolean bindHeaderView(View header, F feed, int headerLayoutType) {
		return false;
	}

	public AdapterController.AdapterDataSource.OnDataCompletionHandler<F> getDataHandler() {
		return new AdapterController.AdapterDataSource.OnDataCompletionHandler<F>() {
			@Override
			public void handleData(BaseAdapter adapter, F data) {
				adapter.notifyDataSetChanged();
				mFeedNavigation.getAdapterController().openFirstIfNotSelected();
			}
		};
	}

	/** A row was clicked: it becomes the selected item and its screen opens. */
	public void onItemClicked(int type, AdapterView<?> parent, View v, int position, long id) {
		selectItem(position);
	}

	void selectItem(int position) {
		mSelectedItemPosition[mController.getActiveFeedIndex()] = position;
		mFeedNavigation.mListView.setItemChecked(mFeedNavigation.getAdapterController().getHeadersCount() + position, true);
		Fragment screen = mController.getItemFragment(position);
		if (screen == null) {
			return;
		}
		if (screen instanceof IMultiPaneSupport) {
			((IMultiPaneSupport) screen).setMultiPaneDisplay(isMultiPaneDisplay());
		}
		if (isMultiPaneDisplay()) {
			getView().findViewById(R.id.list_item_details).setVisibility(View.VISIBLE);
			getChildFragmentManager().beginTransaction().replace(R.id.list_item_details, screen).commit();
		} else {
			getParentFragmentManager().beginTransaction().replace(R.id.app_content, screen).addToBackStack(null).commit();
		}
	}

	protected String getFeedTranslatedString(String key, Map<String, String> tokens) {
		return Injector.getInstance().inject(ILocalization.class).getTranslatedString(key, getFeedOverrideTranslation(), tokens);
	}

	protected JSONObject getFeedOverrideTranslation() {
		return mController.getActiveFeed().getCustomTranslation();
	}

	@Override
	public void setMultiPaneDisplay(boolean multiPane) {
		mMultiPane = multiPane;
	}

	@Override
	public boolean isMultiPaneDisplay() {
		return mMultiPane;
	}
}
