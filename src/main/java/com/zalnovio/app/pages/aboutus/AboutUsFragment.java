/*
 * Builds an About Us page from the first content item of the controller's page data. The page has
 * a description section (image, name, title, about text and a collapsible description) and a
 * features list with one row per extended detail, shown as plain text, HTML or weekly opening
 * hours. The share and social buttons go in a header at the top of the features list when there
 * are extended details; otherwise they go under the description and the features container is
 * removed. The right-to-left flag is read once when the fragment is built. The multi-pane flag is
 * read while the view is created, so setMultiPaneDisplay takes effect only if called before
 * onCreateView; the flag picks the layout, the pane weights and the content color type.
 */
package com.zalnovio.app.pages.aboutus;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData.IAboutUsContent;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData.IAboutUsOpeningDates;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData.IAboutUsOpeningHours;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData.IDetailItem;
import com.zalnovio.app.utils.DateTime.DateTimeFormatter;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.EllipsizingTextView;
import com.zalnovio.app.views.OnSizeChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutUsFragment extends ConduitFragment implements IMultiPaneSupport{

	/**
	 * Return values of placeActionsOn, telling which section receives the share/social header.
	 */
	private static final int ACTIONS_ON_DESCRIPTION = 0;
	private static final int ACTIONS_ON_FEATURES = 1;
	public static final int FIRST_DAY_OF_WEEK_DEFAULT = 1;
	
	
	/**
	 * Supplies the page data read in onCreateView and opens the info screen.
	 */
	private IAboutUsController mController;
	
	/**
	 * The inflated page, kept so that setPaneByConfiguration and buildHTMLItem can look up
	 * containers after onCreateView has set it.
	 */
	private View root;
	

	
	/**
	 * Resolved in a field initializer, so a later change to the app's RTL setting does not reach
	 * an existing instance.
	 */
	private boolean mIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();
	/**
	 * Gravity given to every text view this fragment fills, so text starts on the reading side.
	 */
	private int mGravity = mIsRtl ? Gravity.RIGHT : Gravity.LEFT;
	/**
	 * False until setMultiPaneDisplay is called; chooses contTypeA (multi-pane) or contTypeB
	 * styling for the rows.
	 */
	private boolean mMultiPaneSupport;
	
	public AboutUsFragment(IAboutUsController controller)	{
		mController = controller;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		int layoutId = 0;
		// Multi-pane layouts come in mirrored LTR and RTL variants, while the single-pane layout
		// is shared.
		if(isMultiPaneDisplay()){
			layoutId = mIsRtl? R.layout.about_us_container_multi_pane_rtl : R.layout.about_us_container_multi_pane_ltr;		    
		}else{
			layoutId = R.layout.about_us_container;		    
		}
		root = inflater.inflate(layoutId, container, false);
		
		// Only the first content item is shown; a null item leaves both sections unfilled because
		// both builders return early on null.
		IAboutUsPageData.IAboutUsContent page = mController.getIPageData().getContent(0);
		
		// The description must be built first because it may remove the features container; that
		// only happens when there are no extended details, so buildFeatures then has no rows to
		// add.
		buildDescription(root, page);
		buildFeatures(root, page);
		// Weights are applied after building because the null checks there depend on whether the
		// features container is still attached.
		setPaneByConfiguration(getResources().getConfiguration());

		// Runs after both sections are built, so tags set while building (such as the one
		// buildHTMLItem may set) are in place when colors are applied.
		LayoutApplier.getInstance().applyColors(root);
		
   	    View screenDivider = root.findViewById(R.id.screen_divider);
   	    LayoutApplier.getInstance().setListDividerForTag(screenDivider, "clr_navSidebar_scrnDiv_bg", !mIsRtl);
   	    
		return root;
	}
	
	private void openInfoFragment(){
		mController.openInfoFragment(getActivity());
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setPaneByConfiguration(newConfig);
	}
	
	/**
	 * Only multi-pane pages are changed. In portrait the weights 0.45/0.55 sum to 1, giving the
	 * description 45%; in landscape they are 1 and 2, so the description gets one third of the
	 * width. Nothing changes when the root is not a LinearLayout or either container is missing.
	 */
	private void setPaneByConfiguration(final Configuration newConfig){

		if(isMultiPaneDisplay()){
			View descriptionContainer = root.findViewById(R.id.about_us_description_container);
			View featuresContainer = root.findViewById(R.id.about_us_features_container);

			float descriptionWeight = 0.45f;
			float featuresWeight = 0.55f;

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				descriptionWeight = 1;
				featuresWeight = 2;
			}

			if (descriptionContainer != null && featuresContainer != null && root instanceof LinearLayout){
				((LinearLayout)root).setWeightSum(descriptionWeight + featuresWeight);				
				((LinearLayout.LayoutParams) descriptionContainer.getLayoutParams()).weight = descriptionWeight;
				((LinearLayout.LayoutParams) featuresContainer.getLayoutParams()).weight = featuresWeight;

			}
		}
	}


	/**
	 * A blank URL leaves the R.id.image view untouched.
	 */
	private void loadDescriptionImageByConfiguration(View view, String imageUrl){
		if(!Utils.Strings.isBlankString(imageUrl)){
			AQuery aQuery = new AQuery(view);
			ImageLoader.getInstance().loadImage(aQuery.id(R.id.image).getImageView(), imageUrl);
		}
	}
	
	/**
	 * For example, content with 3 extended details returns ACTIONS_ON_FEATURES, while null content
	 * or content with 0 details returns ACTIONS_ON_DESCRIPTION.
	 */
	private static int placeActionsOn(IAboutUsContent content){
		if(content != null && content.numberOfExtendedDetails() > 0){
			return ACTIONS_ON_FEATURES;
		}
		return ACTIONS_ON_DESCRIPTION;
	}
	
	private void buildDescription(View container, IAboutUsContent content) {
		
		if(content == null) return;
		// Uses root rather than container; both are the same view when called from onCreateView.
		loadDescriptionImageByConfiguration(root, content.getImageUrl());
		
		setTextIfNotEmpty(container, R.id.name, content.getName());
		setTextIfNotEmpty(container, R.id.title, content.getTitle());
		setTextIfNotEmpty(container, R.id.about, content.getAbout());
		
		// Tracks whether the features column stays on screen; when it is dropped, the description
		// becomes collapsible even in multi-pane mode.
		boolean layoutHasFeatures = true;
		
		if (placeActionsOn(content) == ACTIONS_ON_DESCRIPTION) {
			Context context = container.getContext();
			ViewGroup descContainer = (ViewGroup) container.findViewById(R.id.about_us_description);
			View actionsHeader = buildHeader(context, content);
			// The features container is removed only when the header was actually added, but
			// layoutHasFeatures becomes false either way.
			if (descContainer != null && actionsHeader != null) {
				descContainer.addView(actionsHeader);
				
				View featuresContainer = container.findViewById(R.id.about_us_features_container);
				
				if (featuresContainer != null && container instanceof ViewGroup) {
					((ViewGroup)container).removeView(featuresContainer);
				}
			}
			
			layoutHasFeatures = false;
		}
		
		final TextView descriptionTitle = ((TextView)container.findViewById(R.id.description_title));
		// The description title is shown only when the description itself has non-blank text, and
		// is hidden otherwise.
		if(setTextIfNotEmpty(container, R.id.description, content.getDescription())){
			if(descriptionTitle != null){
				descriptionTitle.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$HtmlTextAboutUsDescriptionTitle}", content.getCustomTranslation(), null));			
				descriptionTitle.setGravity(mGravity);
				descriptionTitle.setVisibility(View.VISIBLE);
			}
			
			// The cast is reached only after setTextIfNotEmpty confirmed that R.id.description
			// exists and is a TextView.
			final EllipsizingTextView description = (EllipsizingTextView)container.findViewById(R.id.description);
			if (!isMultiPaneDisplay() || !layoutHasFeatures) {
				final TextView showMore = (TextView)container.findViewById(R.id.show_more);
				// The line count is unknown until the text has a Layout, so the check waits for a
				// size change. The listener removes itself only after a Layout was available;
				// until then it stays to retry.
				description.setOnSizeChangedListener(new OnSizeChangedListener() {
					
					@Override
					public void onSizeChanged(int w, int h) {
						final int maxLines = getResources().getInteger(R.integer.description_lines_max);
						
						if(description.getLayout() != null){
							// For example, with description_lines_max at 5 and text laid out on 8
							// lines, the view is cut to 5 lines and the translated "read more"
							// label appears; tapping it hides the label and lifts the limit. Text
							// of 5 lines or fewer is left as it is.
							if(description.getLayout().getLineCount() > maxLines){
								description.setMaxLines(maxLines);
								showMore.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$HtmlTextAboutUsReadMore}", content.getCustomTranslation(), null));
								showMore.setVisibility(View.VISIBLE);
								
								showMore.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										showMore.setVisibility(View.GONE);
										description.setMaxLines(Integer.MAX_VALUE);
									}
								});
								
							}
							description.setOnSizeChangedListener(null);					
						}
					}
				});
			}else{
				// A multi-pane page that still has its features column shows the full description
				// with no read-more control.
				description.setMaxLines(Integer.MAX_VALUE);
			}
		}else if(descriptionTitle != null){
			descriptionTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when the view exists, is a TextView and the text is not blank. An existing
	 * view is hidden in every other case, and a missing view is left untouched and returns false.
	 */
	private boolean setTextIfNotEmpty(View container, int id, String text){
		View view = container.findViewById(id);
		if(view != null){
			if(!Utils.Strings.isBlankString(text) && view instanceof TextView){
				view.setVisibility(View.VISIBLE);
				TextView text_view = (TextView)view; 
				text_view.setText(text);
				text_view.setGravity(mGravity);
				return true;
			}else{
				view.setVisibility(View.GONE);
			}
		}
		return false;
	}
	
	/**
	 * Adds the share/social header first (only when placeActionsOn picks the features side), then
	 * one row per extended detail in index order into R.id.about_us_actions.
	 */
	private void buildFeatures(View container, IAboutUsContent content) {
		
		if(container == null || content == null) return;
		
		LinearLayout actionsContainer = (LinearLayout) container.findViewById(R.id.about_us_actions);
		
		if (actionsContainer == null) return;
		
		Context context = container.getContext();
		
		if (placeActionsOn(content) == ACTIONS_ON_FEATURES) {
			View actionsHeader = buildHeader(context, content);
			if (actionsHeader != null) {
				actionsContainer.addView(actionsHeader);
			}
		}
		
		int listSize = content.numberOfExtendedDetails();
		if(listSize > 0){
			JSONObject translations = content.getCustomTranslation();
			for (int i = 0; i < listSize; ++i) {
				IDetailItem detail = content.getExtendedDetail(i);
				buildListItem(actionsContainer, context, detail, translations);
			}
		}
	}
	
	/**
	 * Inflates the share/social row. setActionButton hides each button whose link is blank. The
	 * email address gets a "mailto:" prefix only when it is non-blank, so a missing address stays
	 * null and its button is hidden.
	 */
	private View buildHeader(Context context, IAboutUsContent content) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.about_us_share_actions_flow, null);
		
		setActionButton(header, R.id.twitter_button, content.getTwitterActionLink(), null);
		setActionButton(header, R.id.facebook_button, content.getFacebookActionLink(), null);
		setActionButton(header, R.id.linkedin_button, content.getLinkedInActionLink(), null);
		setActionButton(header, R.id.link_button, content.getWebSite(), null);
		String emailActionLink = Utils.Strings.isBlankString(content.getEmailActionLink()) ? null : "mailto:" + content.getEmailActionLink();
		setActionButton(header, R.id.email_button, emailActionLink, null);
							
		return header;
	}
	
	/**
	 * Every call in this class passes a null listener, so each visible button opens its link
	 * through OpenInternalClick.
	 */
	private static void setActionButton(View container, int id, String link, View.OnClickListener listener){
		if(container != null) {
			View view = container.findViewById(id);
			if(view != null){
				if(Utils.Strings.isBlankString(link)){
					view.setVisibility(View.GONE);
				}else{
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(listener == null ? new OpenInternalClick(link) : listener);					
				}
			}
		}
	}
	
	/**
	 * Inflates a row in reading direction and swaps the %contTypeReplace% placeholder for
	 * contTypeA in multi-pane mode or contTypeB otherwise. It then loads the icon, translates the
	 * title and fills the body by data type, compared case-insensitively. A type other than text,
	 * list, html or hours leaves the body empty, but the row is still added.
	 */
	private void buildListItem(LinearLayout container, Context context, IDetailItem detail, JSONObject translations) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int detailLayout = mIsRtl ? R.layout.about_us_feature_item_rtl : R.layout.about_us_feature_item_ltr;
		View item = inflater.inflate(detailLayout, null);
		if(mMultiPaneSupport){		
			Utils.UI.changeContType(item, "%contTypeReplace%", "contTypeA");
		}else{
			Utils.UI.changeContType(item, "%contTypeReplace%", "contTypeB");
		}
		
		AQuery query = new AQuery(item);
		
		ImageView iconView = (ImageView) item.findViewById(R.id.icon);
		ImageLoader.getInstance().loadImage(iconView, Utils.UI.getIconUrl(detail.getIcon()));
		
		query.id(R.id.title).text(Injector.getInstance().inject(ILocalization.class).getTranslatedString(detail.getTitle(), translations, null));

		LinearLayout itemContainer = (LinearLayout)item.findViewById(R.id.container); 
		if(itemContainer != null){
			if (detail.getDataType().equalsIgnoreCase("text") || detail.getDataType().equalsIgnoreCase("list")) {
				buildTextItem(inflater, itemContainer, detail.getText());
			} else if (detail.getDataType().equalsIgnoreCase("html")) {
				buildHTMLItem(inflater, itemContainer, detail.getText());
			} else if (detail.getDataType().equalsIgnoreCase("hours")) {
				ILocalization localization = Injector.getInstance().inject(ILocalization.class);
				IAboutUsOpeningDates hours = detail.getHours();
				// An always-open entry shows a single translated line instead of a table.
				if(hours.isAlwaysOpen()){
					buildTextItem(inflater, itemContainer, localization.getTranslatedString("{$HtmlTextAboutUsItemHoursAlwaysOpen}", translations, null));
				}else{
					List<IAboutUsOpeningHours> dataHours = hours.getOpeningHours();
					// A null or empty hours list shows a translated "no hours" line instead of the
					// table.
					if (dataHours == null || dataHours.size() <= 0) {
						buildTextItem(inflater, itemContainer, localization.getTranslatedString("HtmlTextAboutUsItemHoursNoHours", translations, null));
					} else {
						String[] days = Utils.DateTime.getDaysNames(translations);
						buildHoursItem(inflater, itemContainer, days, dataHours);
					} 
				}
			}
		}
		
        container.addView(item);
	}

	private void buildTextItem(LayoutInflater inflater, LinearLayout container, CharSequence text) {

        // Inflating with the container as parent but without attaching gives the view the
        // container's layout params; the addView below attaches it.
        TextView detailText = (TextView) inflater.inflate(R.layout.about_us_item_text, container, false);
        if(mMultiPaneSupport){
			Utils.UI.changeContType(detailText, "%contTypeReplace%", "contTypeA");
		}else{
			Utils.UI.changeContType(detailText, "%contTypeReplace%", "contTypeB");

		}
        
        detailText.setGravity(mGravity);
        detailText.setText(text);
        container.addView(detailText);

	}
	/**
	 * Wraps the HTML in the app's style for the text direction. The background is made transparent
	 * so the container's color shows behind it.
	 */
	private void buildHTMLItem(LayoutInflater inflater, LinearLayout container, String html) {

        WebView detailText = (WebView) inflater.inflate(R.layout.about_us_item_html, container, false);
		detailText.loadData(Utils.UI.wrapHTMLWithStyle(getResources(), html, mIsRtl, null, null, null, null, null), "text/html; charset=UTF-8", "UTF-8");
        detailText.setBackgroundColor(Color.TRANSPARENT);
        
        if(DeviceSettings.isKindle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	/**
        	 * Kindle devices render this WebView in software
        	 */
        	detailText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        container.addView(detailText);
        
        // On Kindle, when the root has no features container, the description container is tagged
        // for the contTypeA background. Because this runs inside onCreateView before applyColors,
        // the tag is already present when colors are applied.
        if(DeviceSettings.isKindle()){

    		if(root.findViewById(R.id.about_us_features_container) == null){
    			View descriptionContainer = root.findViewById(R.id.about_us_description_container);
    			/**
    			 * Use the contTypeA color;
    			 */
    			if(descriptionContainer != null){
    				descriptionContainer.setTag("clr_contTypeA_bg");
    			}
    		}

        }

	}

	/**
	 * Groups the opening-hour ranges by day number, then walks 7 consecutive days from the first
	 * day of the week and adds one row for each day that has ranges; days without ranges get no
	 * row.
	 */
	private void buildHoursItem(LayoutInflater inflater, LinearLayout container, String[] days, List<IAboutUsOpeningHours> openingHours) {
		int firstDay = DateTimeFormatter.getFirstDayOfWeek();
		
		// Maps each day number to every range that covers it; one range listing several days is
		// added under each of them.
		Map<Integer, List<IAboutUsOpeningHours>> dayHoursMap = new HashMap<Integer, List<IAboutUsOpeningHours>>(7);
		
		//build distinct days map
		for (IAboutUsOpeningHours dayHours : openingHours) {
			for (Integer day : dayHours.getDays()) {
				List<IAboutUsOpeningHours> hours = dayHoursMap.get(day);
				if (hours == null) {
					hours = new ArrayList<IAboutUsOpeningHours>();
					dayHoursMap.put(day, hours);
				}
				hours.add(dayHours);
			}
		}
		
		
        for (int i = 0; i < 7; ++i) {
        	// The loop visits firstDay through firstDay+6. With firstDay 1 it visits 1..6, then
        	// (1+6)%7 = 0 is below 1 and becomes 7. With firstDay 0 it visits 0..6, and day 0
        	// falls back to key 7 on the next lookup.
        	int day = (firstDay + i) % 7;
        	if (day < firstDay) day += 7;
        	List<IAboutUsOpeningHours> dayHours = dayHoursMap.get(day);
        	// The second lookup lets a day stored as 7 (or higher) match a day visited as 0.
        	if (dayHours == null) dayHours = dayHoursMap.get(day + 7);
        	
        	if (dayHours != null && dayHours.size() > 0) {
        		View item = inflater.inflate(mIsRtl ? R.layout.about_us_item_hours_rtl : R.layout.about_us_item_hours_ltr, container, false);
        		String textTag;
        		if(mMultiPaneSupport){
        			textTag = "clr_contTypeA_txt";
        			Utils.UI.changeContType(item, "%contTypeReplace%", "contTypeA");
        		}else{
        			textTag = "clr_contTypeB_txt";
        			Utils.UI.changeContType(item, "%contTypeReplace%", "contTypeB");
        		}
        		
        		TextView daysText = (TextView) item.findViewById(R.id.days_text);
        		ViewGroup hoursText = (ViewGroup) item.findViewById(R.id.hours_text_container);
        		Context context = hoursText.getContext();
        		// A pixel size is set with COMPLEX_UNIT_PX so the value is not scaled a second
        		// time.
        		float sizeText = context.getResources().getDimensionPixelSize(R.dimen.text_size_1);
        		for (IAboutUsOpeningHours oh : dayHours) {
					TextView hourText = new TextView(context);
					// The tag matches the cont type chosen for this row, so the new TextView is
					// colored like the inflated ones.
					hourText.setTag(textTag);
					hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
					String startHour = DateTimeFormatter.formatTimeList(oh.getStartHour());
					String endHour = DateTimeFormatter.formatTimeList(oh.getEndHour());
					hourText.setText(startHour + " - " + endHour);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Times are aligned to the side opposite the day label: left in RTL, right in
					// LTR.
					params.gravity = mIsRtl ? Gravity.LEFT : Gravity.RIGHT;
					hoursText.addView(hourText, params);
				}
        		// Uses the day modulo 7, so a visited day 7 takes its label from days[0].
        		daysText.setText(days[day % 7]);
        		container.addView(item);	
        	}	
		}
	}
	
	/**
	 * Opens its link in the app's internal browser using the clicked view's context; as a static
	 * class it holds no reference to the fragment.
	 */
	private static class OpenInternalClick implements View.OnClickListener{

    	private String mLink;
    	private OpenInternalClick(String link) {
			mLink = link;
		}
    	
		@Override
		public void onClick(View v) {
			Utils.Navigation.openInternalBrowser(v.getContext(), mLink, true, null, null);
		}	
	}

	@Override
	public void setMultiPaneDisplay(boolean isMultiPaneDisplay) {
		mMultiPaneSupport = isMultiPaneDisplay;
	}

	@Override
	public boolean isMultiPaneDisplay() {
		return mMultiPaneSupport;
	}
}
