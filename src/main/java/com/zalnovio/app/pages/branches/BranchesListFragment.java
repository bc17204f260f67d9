/*
 * Shows a list of branches under a header whose sort control switches between the
 * publisher's-choice order and order by distance from the device. Rows are built in two steps:
 * processNewRowType caches child views in a holder stored on the row, and bindRow fills them from
 * an item, hiding each optional field until it has data. Choosing the location sort needs a
 * current fix from the injected location service; without one a dialog offers the location
 * settings. While attached, the fragment waits for a one-time location callback that has the
 * controller compute item distances, and the data handler keeps the sort control in step with the
 * controller's per-feed sort flag.
 */
package com.zalnovio.app.pages.branches;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.Location.ILocation;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.generic.AdapterController;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.utils.UnitLocale;
import com.zalnovio.app.utils.businesshours.OpeningTime;
import com.zalnovio.app.views.SortLayout;

import java.text.DecimalFormat;
import java.util.Map;

public class BranchesListFragment extends BaseListFragment<IBranchesPageData.IBranchesFeedData, IBranchesPageData.IBranchesFeedItemData> implements ILocation.IGetLocationOnceWhenBecameAvailable {
	public static final String BRANCHES_SORT_BY_LOCATION_LMS_KEY = "{$BranchesSortByLocation}";
	public static final String SORTING_PUBLISHERS_CHOICE_LMS_KEY = "{$SortingPublishersChoice}";
	/**
	 * Tag strings set on the root container of type 0 rows; the tablet variant is used when the
	 * display is multi-pane.
	 */
	public static final String LEFT_RIGHT_OVERLAY_TAG = "clr_contTypeB_bubbleItem_bg clr_contTypeB_bubbleItem_shadowBrdr";
	public static final String LEFT_RIGHT_TABLET_OVERLAY_TAG = "clr_contTypeB_bubbleItem_bg  clr_contTypeB_bubbleItem_shadowBrdr clr_sideTabletOverlay_bg ";
	
	/**
	 * Shares the value 0 with ROW_LAYOUT_TYPE_0 without clashing, because header types and row
	 * types are kept in separate maps.
	 */
	private static final int BRANCHES_PAGE_HEADER = 0;
	private static final int ROW_LAYOUT_TYPE_0 = 0;
	private static final int ROW_LAYOUT_TYPE_1 = 1;
	/**
	 * Distances above these caps are shown as the cap followed by "+", so 620 km in a metric
	 * locale reads "500+" plus the translated unit.
	 */
	public static final int MAXIMAL_DISTANCE_CONST_KM = 500;
	public static final int MAXIMAL_DISTANCE_CONST_MILE = 300;
	
	/**
	 * Option ids handed to SortLayout; handleData and the location callback select the control by
	 * these same ids.
	 */
	private static final int SORT_PUBLISHERS_CHOICE = 0;
	private static final int SORT_LOCATION = 1;
	
	/**
	 * One decimal place with at least one integer digit, so 12.34 becomes "12.3" and 0.04 becomes
	 * "0.0".
	 */
	private DecimalFormat formatter = new DecimalFormat("#0.0");
	
	/**
	 * Set only when the header is bound and null until then, which is why the location callback
	 * checks it.
	 */
	private SortLayout mSortLayout;
	
	private SortLayout.SortValueChangedListener mSortListener;

	public BranchesListFragment(IBranchesController controller) {
		super(controller);
	}
	
	/**
	 * The cast holds because the constructor accepts only an IBranchesController.
	 */
	private IBranchesController getController() {
		return (IBranchesController) mController;
	}

	@Override
	public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap() {
		// Each row type maps to a pair of layouts, the LTR one first and the RTL one second.
		SparseArray<Pair<Integer, Integer>> out = new SparseArray<Pair<Integer, Integer>>(2);
		out.put(ROW_LAYOUT_TYPE_1, new Pair<Integer, Integer>(R.layout.branches_page_list_item_1_ltr, R.layout.branches_page_list_item_1_rtl));
		out.put(ROW_LAYOUT_TYPE_0, new Pair<Integer, Integer>(R.layout.branches_page_list_item_0_ltr, R.layout.branches_page_list_item_0_rtl));
		return out;
	}
	
	@Override
	public int getRowType(IBranchesPageData.IBranchesFeedItemData item, int position) {
		// Ignores the item and position, so every row in the list uses the one fragment-wide
		// mLayoutType.
		return mLayoutType;
	}
	
	private static class BranchesViewHolder {
		ImageView image;
		TextView title;
		TextView address;
		TextView distance;
		TextView openingTime;
		TextView delimiter;
		LinearLayout mainContainer;
		
	}
	
	@Override
	public void processNewRowType(View row, int rowLayoutType) {
		BranchesViewHolder holder = new BranchesViewHolder();
		
		holder.image = (ImageView) row.findViewById(R.id.image);
		holder.title = (TextView) row.findViewById(R.id.title);
		holder.address = (TextView) row.findViewById(R.id.address);
		holder.distance = (TextView) row.findViewById(R.id.distance);
		holder.openingTime = (TextView) row.findViewById(R.id.openingTime);
		holder.delimiter = (TextView) row.findViewById(R.id.delimiter);
		
		// Only type 0 layouts have a root container to tag.
		if (mLayoutType == ROW_LAYOUT_TYPE_0) {
			holder.mainContainer = (LinearLayout) row.findViewById(R.id.root);
			holder.mainContainer.setTag(isMultiPaneDisplay() ? LEFT_RIGHT_TABLET_OVERLAY_TAG : LEFT_RIGHT_OVERLAY_TAG);
		}
		
		
		
		// bindRow reads the holder back under the same key, so it can only bind rows that passed
		// through this method first.
		row.setTag(VIEW_HOLDER_TAG, holder);
	}
	
	@Override
	public void bindRow(View row, int rowLayoutType, IBranchesPageData.IBranchesFeedItemData item, int position, ViewGroup parent) {
		BranchesViewHolder holder = (BranchesViewHolder) row.getTag(VIEW_HOLDER_TAG);
		
		if (item != null) {
			holder.title.setText(item.getName());
			// Rows are recycled, so every optional field is cleared and hidden first; otherwise a
			// row could keep the previous branch's address or distance.
			holder.distance.setText(null);
			holder.address.setText(null);
			holder.openingTime.setText(null);
			holder.distance.setVisibility(View.GONE); 
			holder.address.setVisibility(View.GONE);
			holder.openingTime.setVisibility(View.GONE);
			holder.delimiter.setVisibility(View.GONE);
			
			// Records whether the status text is shown, so the delimiter appears only when both
			// the status and the distance are visible.
			boolean openingTimeFilled = false;
			
			// opening time bindings
			OpeningTime timeObj = item.getBranchesOpeningTime();
			if (timeObj != null) {
				holder.openingTime.setText(null);
				// Always-open is checked before open-now; when neither holds, the status field
				// stays hidden.
				if (timeObj.getAlwaysOpen()) {
					holder.openingTime.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$BranchesOpeningHoursAlwaysOpen}", mController.getActiveFeed().getCustomTranslation(), null));
					holder.openingTime.setVisibility(View.VISIBLE);
					
					openingTimeFilled = true;
				} else if (timeObj.isOpenNow()) {
					holder.openingTime.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$BranchesOpeningHoursOpenNow}", mController.getActiveFeed().getCustomTranslation(), null));
					holder.openingTime.setVisibility(View.VISIBLE);
					
					openingTimeFilled = true;
				}
			}
			
			if (item.getImages() != null) {
				String imageUrl = null;
				// Type 0 rows use the main image and type 1 rows the thumbnail; any other type
				// leaves imageUrl null.
				if (mLayoutType == ROW_LAYOUT_TYPE_0) {
					imageUrl = item.getImages().getMainImageUrl();
				} else if (mLayoutType == ROW_LAYOUT_TYPE_1) {
					imageUrl = item.getImages().getThumbnailUrl();
				}
				
				ImageLoader.getInstance().loadImage(holder.image, imageUrl, Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
			} else {
				// An item with no images object gets the placeholder directly, without going
				// through the loader.
				holder.image.setImageResource(Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
			}
			
			IBranchesPageData.IBranchesFeedItemMapData map = item.getMap();
			if (map != null) {
				{ // address bindings
					String address = map.getAddress();
					// A null or empty address leaves the field hidden.
					if (address != null && !address.isEmpty()) {
						holder.address.setText(address);
						holder.address.setVisibility(View.VISIBLE);
					}
				}
				
				{ // distance from me bindings
					String distanceString = "";
					Float distanceFromMe = map.getDistanceFromMe();
					if (distanceFromMe != null) {
						// Divides by 1000 into kilometres, the unit the caps and getDistanceFromKM
						// work in; a stored 2345 becomes 2.345 and is shown as "2.3".
						distanceFromMe = distanceFromMe / 1000;
						boolean isKms = UnitLocale.isMetric();
						
						if (!isKms) {
							// Converts to miles before the cap test, so the 300 mile cap is
							// compared against miles and not kilometres.
							distanceFromMe = (float) UnitLocale.getDistanceFromKM(distanceFromMe);
						} 
						
						String kmsMiles = getFeedTranslatedString((isKms ? "BranchesDistanceKM" : "BranchesDistanceMiles"), null);
						
						// The unit goes before the number for RTL and after it for LTR: 12.34 in
						// LTR gives "12.3 " plus the unit, and in RTL gives the unit plus " 12.3".
						if (distanceFromMe > (isKms ? MAXIMAL_DISTANCE_CONST_KM : MAXIMAL_DISTANCE_CONST_MILE)) {
							if (mIsRTL) {
								distanceString = kmsMiles + " " + (isKms ? MAXIMAL_DISTANCE_CONST_KM : MAXIMAL_DISTANCE_CONST_MILE) + "+";
							} else {
								distanceString = (isKms ? MAXIMAL_DISTANCE_CONST_KM : MAXIMAL_DISTANCE_CONST_MILE) + "+ " + kmsMiles;
								}
						} else {
							if (mIsRTL) {
								distanceString = kmsMiles + " " + formatter.format(distanceFromMe);
							} else {
								distanceString = formatter.format(distanceFromMe)+ " " + kmsMiles;
								}
						}
						
						if (!distanceString.isEmpty()) {
							// The delimiter separates status and distance, so it is shown only
							// when the status text was also filled.
							if (openingTimeFilled) {
								holder.delimiter.setVisibility(View.VISIBLE);
							}
							holder.distance.setText(distanceString);
							holder.distance.setVisibility(View.VISIBLE);
						}
					}
				}
				
				
			}
		}
		
		
	}

	@Override
	public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
		// The branches page has one header type, again as an LTR and RTL layout pair.
		SparseArray<Pair<Integer, Integer>> out = new SparseArray<Pair<Integer, Integer>>(1);
		out.put(BRANCHES_PAGE_HEADER, new Pair<Integer, Integer>(R.layout.branches_page_header_ltr, R.layout.branches_page_header_rtl));
		return out;
	}

	@Override
	public boolean bindHeaderView(View header, IBranchesPageData.IBranchesFeedData feed, int headerLayoutType) {
		// Kept in a field so handleData and the location callback can later set the selected
		// option.
		mSortLayout = (SortLayout) header.findViewById(R.id.sort_root_layout);
		// The sort control is offered only when more than one item has a known location and is
		// hidden otherwise.
		if (feed.getNumberOfItemsWithKnownLocation() > 1) {
			mSortLayout.setVisibility(View.VISIBLE);
			// Keys are the option ids and values are translation keys, resolved with the feed's
			// override translation.
			Map<Integer, String> optionsMap = new ArrayMap<Integer, String>();
			optionsMap.put(SORT_PUBLISHERS_CHOICE, SORTING_PUBLISHERS_CHOICE_LMS_KEY);
			optionsMap.put(SORT_LOCATION, BRANCHES_SORT_BY_LOCATION_LMS_KEY);
			
			
			mSortLayout.populate(optionsMap, getActivity(), getFeedOverrideTranslation(), getSortListener());
		} else {
			mSortLayout.setVisibility(View.GONE);
		}
		
		Map<String, String> tokens = new ArrayMap<String, String>();
		// The item count fills the count token in the translated header text, so seven branches
		// pass "7".
		tokens.put("count", "" + feed.getFeedItemsCount());
		
		TextView headerText = (TextView) header.findViewById(R.id.header_text);
		headerText.setText(getFeedTranslatedString("{$BranchesBranchesCount}", tokens));
		
		return false;
	}
	
	/**
	 * Creates the listener lazily, once, so each rebind of the header hands the same instance to
	 * the sort control.
	 */
	public SortLayout.SortValueChangedListener getSortListener() {
		if (mSortListener == null) {
			mSortListener = new SortLayout.SortValueChangedListener() {
				
				@Override
				public void onSortValueChanged(int value) {
					sort(value);
				}
			};
		}
		
		return mSortListener;
	}
	
	/**
	 * The location sort is applied only when a current fix exists; without one the dialog appears
	 * and the feed's sort flag stays as it was. Any other value restores the unsorted order.
	 */
	private void sort(int value) {
		if (value == SORT_LOCATION) {
			// sort by location
			ILocation location = Injector.getInstance().inject(ILocation.class);
			Location coordinates = location.getCurrentLocation(); 
			if (coordinates != null) {
				refreshAdapter(true);
			} else {
				buildAlertMessageNoLocation();
			}
			
		} else {
			refreshAdapter(false);
		}
	} 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the removal in onDetach, so the one-time callback is registered only while
		// the fragment is attached.
		Injector.getInstance().inject(ILocation.class).addLocationOnceWhenBecameAvailableListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Injector.getInstance().inject(ILocation.class).removeLocationOnceWhenBecameAvailableListener(this);
	}

	@Override
	public AdapterController.AdapterDataSource.OnDataCompletionHandler<IBranchesPageData.IBranchesFeedData> getDataHandler() {
		return new AdapterController.AdapterDataSource.OnDataCompletionHandler<IBranchesPageData.IBranchesFeedData>() {

			@Override
			public void handleData(BaseAdapter adapter, IBranchesPageData.IBranchesFeedData data) {
				// The selection follows the controller's per-feed flag and not the last tap, so
				// the control matches the data after each load.
				boolean isDataSorted = getController().isDataSortedByLocation(data);
				int selectedId = isDataSorted ? SORT_LOCATION : SORT_PUBLISHERS_CHOICE;
				mSortLayout.setSelectedItemId(selectedId);
				adapter.notifyDataSetChanged();
				
				mFeedNavigation.getAdapterController().openFirstIfNotSelected();
			}
		};
	}
	/**
	 * Stores the sort flag on the active feed and redraws the list from it.
	 */
	private void refreshAdapter(boolean sort) {
		IBranchesPageData.IBranchesFeedData feed = mController.getActiveFeed();

		getController().setDataSortByLocation(feed, sort);
		
		mFeedNavigation.getAdapterController().getAdapter().notifyDataSetChanged();
		
        // In multi-pane mode the remembered selection for the active feed is reset to -1, so the
        // first item of the new order opens in the detail pane.
        if (isMultiPaneDisplay()) {
            mSelectedItemPosition[mController.getActiveFeedIndex()] = -1;
            mFeedNavigation.getAdapterController().openFirstIfNotSelected();
        }
	}	
	
	/**
	 * The dialog cannot be dismissed by tapping outside it: OK opens the system location settings
	 * and Cancel just closes it.
	 */
	private void buildAlertMessageNoLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		   
		 builder.setMessage(getFeedTranslatedString("DialogMessageCannotDetermineLocationQuestionText", null))
		        .setTitle(getFeedTranslatedString("DialogMessageCannotDetermineLocationTitle", null))
		        .setCancelable(false) 
		        .setPositiveButton(getFeedTranslatedString("ButtonOk", null), new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int id) {
		               // go to locations settings
		            	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		            }
		           })
		        .setNegativeButton(getFeedTranslatedString("ButtonCancel", null), new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		            }
		        });
		 		AlertDialog alert = builder.create();
		 		alert.show();
	}
	

	@Override
	public void getLocationOnceWhenBecameAvailable(Location location) {
		// Distances are computed from the new fix through the controller; this callback does not
		// redraw the adapter itself.
		getController().calculateDistanceOfItems();
		// Before the header is bound there is no sort control; the data handler then marks the order.
		if (mSortLayout != null) {
			mSortLayout.setSelectedItemId(SORT_LOCATION);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the screen and view events on every resume, not only on the first display.
		Utils.Usages.sendScreenAnalytics("branches.list_screen");
		Utils.Usages.sendAnalytics("branches.list.view", "branches.list", null, false);
	}

	@Override
	public void onItemClicked(int itemType, AdapterView<?> parent, View v, int position, long id) {
		// Runs the base click handling first, then records the branch click.
		super.onItemClicked(itemType, parent, v, position, id);
		Utils.Usages.sendAnalytics("branches.list.branch_click", "branches.list", null, false);
	}
}
