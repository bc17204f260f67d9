package com.zalnovio.app.pages.generic;

import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnovio.app.layout.LayoutApplier;

import org.json.JSONObject;

/**
 * The adapter of a BaseListFragment's list: the fragment's header views first, then one row per
 * item of the feed.
 */
public class AdapterController<F extends AdapterController.AdapterDataSource<I>, I> {

	/** A feed as the list reads it. */
	public interface AdapterDataSource<I> {
		int getFeedItemsCount();
		I getFeedItem(int position);
		/** The row layout type of the feed's rows. */
		int getLayoutType();
		JSONObject getCustomTranslation();

		interface OnDataCompletionHandler<F> {
			/** Called once the feed is set into the adapter. */
			void handleData(BaseAdapter adapter, F data);
		}
	}

	private final BaseListFragment<F, I> mFragment;
	private final ListAdapter mAdapter = new ListAdapter();
	private SparseArray<Pair<Integer, Integer>> mHeaderTypes;
	private SparseArray<Pair<Integer, Integer>> mRowTypes;
	private View[] mHeaders;
	private boolean[] mHeaderEnabled;
	private F mData;

	AdapterController(BaseListFragment<F, I> fragment) {
		mFragment = fragment;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Builds and binds the header views for the feed, then hands the feed to the fragment's data
	 * handler.
	 */
	void setData(F data, ViewGroup list) {
		mHeaderTypes = mFragment.getHeaderViewTypesMap();
		mRowTypes = mFragment.getRowViewTypesMap();
		mHeaders = new View[mHeaderTypes.size()];
		mHeaderEnabled = new boolean[mHeaders.length];
		for (int i = 0; i < mHeaders.length; i++) {
			mHeaders[i] = inflate(mHeaderTypes.valueAt(i), list);
			LayoutApplier.getInstance().applyColors(mHeaders[i]);
			mHeaderEnabled[i] = mFragment.bindHeaderView(mHeaders[i], data, mHeaderTypes.keyAt(i));
		}
		mData = data;
		mFragment.getDataHandler().handleData(mAdapter, data);
	}

	int getHeadersCount() {
		return mHeaders != null ? mHeaders.length : 0;
	}

	/** On a multi-pane display, opens the first item beside the list when none is selected. */
	public void openFirstIfNotSelected() {
		if (mFragment.isMultiPaneDisplay() && mData != null && mData.getFeedItemsCount() > 0
				&& mFragment.mSelectedItemPosition[mFragment.mController.getActiveFeedIndex()] < 0) {
			mFragment.selectItem(0);
		}
	}

	private View inflate(Pair<Integer, Integer> layouts, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(mFragment.mIsRTL ? layouts.second : layouts.first, parent, false);
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData != null ? getHeadersCount() + mData.getFeedItemsCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position < getHeadersCount() ? mData : mData.getFeedItem(position - getHeadersCount());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return Math.max(1, getHeadersCount() + (mRowTypes != null ? mRowTypes.size() : 0));
		}

		@Override
		public int getItemViewType(int position) {
			if (position < getHeadersCount()) {
				return position;
			}
			int row = position - getHeadersCount();
			return getHeadersCount() + mRowTypes.indexOfKey(mFragment.getRowType(mData.getFeedItem(row), row));
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/** A header is clickable when its bind returned true; rows always are. */
		@Override
		public boolean isEnabled(int position) {
			return position >= getHeadersCount() || mHeaderEnabled[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < getHeadersCount()) {
				mHeaderEnabled[position] = mFragment.bindHeaderView(mHeaders[position], mData, mHeaderTypes.keyAt(position));
				return mHeaders[position];
			}
			int row = position - getHeadersCount();
			I item = mData.getFeedItem(row);
			int rowType = mFragment.getRowType(item, row);
			View view = convertView;
			if (view == null) {
				view = inflate(mRowTypes.get(rowType), parent);
				mFragment.processNewRowType(view, rowType);
				LayoutApplier.getInstance().applyColors(view);
			}
			mFragment.bindRow(view, rowType, item, row, parent);
			return view;
		}
	}
}
