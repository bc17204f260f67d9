package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;

import org.json.JSONObject;

import java.util.Map;

/**
 * A row of sort options; the selected one is highlighted, and a click on any option selects it and
 * tells the listener.
 */
public class SortLayout extends LinearLayout {

	public interface SortValueChangedListener {
		void onSortValueChanged(int value);
	}

	private final SparseArray<TextView> mOptions = new SparseArray<TextView>();
	private int mSelectedId = -1;

	public SortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows one option per entry, its text translated from the entry's key. The selection is kept
	 * when its option is still there, else the first option is selected.
	 */
	public void populate(Map<Integer, String> options, Context context, JSONObject translations, final SortValueChangedListener listener) {
		removeAllViews();
		mOptions.clear();
		ILocalization localization = Injector.getInstance().inject(ILocalization.class);
		for (Map.Entry<Integer, String> option : options.entrySet()) {
			final int id = option.getKey();
			TextView view = new TextView(context);
			view.setText(localization.getTranslatedString(option.getValue(), translations, null));
			view.setGravity(Gravity.CENTER);
			int padding = Utils.UI.convertDpToPx(8);
			view.setPadding(padding, padding, padding, padding);
			view.setBackgroundResource(R.drawable.selected_background);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedItemId(id);
					listener.onSortValueChanged(id);
				}
			});
			mOptions.put(id, view);
			addView(view);
		}
		setSelectedItemId(mOptions.indexOfKey(mSelectedId) >= 0 || mOptions.size() == 0 ? mSelectedId : mOptions.keyAt(0));
	}

	/** Highlights the option without telling the listener. */
	public void setSelectedItemId(int id) {
		mSelectedId = id;
		for (int i = 0; i < mOptions.size(); i++) {
			mOptions.valueAt(i).setSelected(mOptions.keyAt(i) == id);
		}
	}
}
