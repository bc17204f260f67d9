/*
 * Builds a report form page from the controller's current report content. The page has a header
 * with logo, name and description, one control per active item of a supported type, and a send
 * button. Controls are created through reflection from a type-to-class map that onCreate fills, so
 * the map must exist before onCreateView runs. On submit, every control is checked and its result
 * is gathered into JSON and posted through the services layer. A progress dialog shows while the
 * post runs, and the callback ends it with a toast and analytics. Activity and permission results
 * go to every created control. Padding is recomputed when the view is created and after
 * configuration changes.
 */
package com.zalnovio.app.pages.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.reports.controls.CheckBoxControl;
import com.zalnovio.app.pages.reports.controls.ComboboxControl;
import com.zalnovio.app.pages.reports.controls.DateControl;
import com.zalnovio.app.pages.reports.controls.InputTextControl;
import com.zalnovio.app.pages.reports.controls.LocationCheckBoxControl;
import com.zalnovio.app.pages.reports.controls.PhotoControl;
import com.zalnovio.app.pages.reports.controls.RadioButtonsControl;
import com.zalnovio.app.pages.reports.controls.RatingBarControl;
import com.zalnovio.app.pages.reports.controls.ReportsControl;
import com.zalnovio.app.pages.reports.controls.TextAreaControl;
import com.zalnovio.app.pages.reports.controls.TimeControl;
import com.zalnovio.app.pages.reports.data.IReportsPageData;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ReportsFragment extends ConduitFragment
{
    /**
     * Maps a control type string from the report data to the control class to build. It is static,
     * so all instances share it, and each onCreate replaces it.
     */
    private static HashMap<String, Class<? extends ReportsControl>> mSupportedControlsMap;

    private static final String TYPE_CHECKBOX = "checkbox";
    private static final String TYPE_INPUTTEXT = "inputtext";
    private static final String TYPE_TEXTAREA = "textarea";
    private static final String TYPE_RADIO = "radio";
    private static final String TYPE_LOCATION = "location";
    private static final String TYPE_PHOTO = "photo";
    private static final String TYPE_COMBOBOX = "combobox";
    private static final String TYPE_DATE = "date";
    private static final String TYPE_TIME = "time";
    private static final String TYPE_RATING = "rating";


    /**
     * Holds the created controls in the order they were added to the layout. It is used to clear
     * them, to forward results to them and to read them on submit.
     */
    private List<ReportsControl> mControlsArray = new LinkedList<ReportsControl>();
    private IReportsController mController;
    private AQuery mRootAq;

    /**
     * Non-null only while a submit dialog is open. dismissSubmitProgressDialog resets it.
     */
    private ProgressDialog mSubmitReportDlg = null;


    public ReportsFragment(IReportsController controller)
    {
        mController = controller;
    }

    /**
     * Insets the page content on screens wider than 3.5 inches by half of the extra width on each
     * side. For example, a 1080 px wide screen at 320 xdpi gives 1080 - 1120 = -40, so there is no
     * side inset, no header vertical padding and an 11 dp control inset. A 2048 px wide screen
     * gives an extra 928 px and a 464 px side inset.
     */
    private void setAdditionalPadding()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        // The xdpi read below comes from the metrics object passed to this call.
        double screenWidth = Utils.UI.getScreenDimensions(getActivity(), null, metrics).x;
        // Pixels of screen width beyond 3.5 inches
        int extraScreenWidth = (int)(screenWidth - metrics.xdpi * 3.5d);
        int screenWidthForPadding;

        final int BASE_SCREEN_PADDING = 20;
        int padding = 0;
        // The header's vertical padding is 20 dp converted to pixels, capped at the side inset.
        // With a 464 px inset and 20 dp equal to 40 px, it stays 40.
        if (extraScreenWidth > 0)
        {
            screenWidthForPadding = extraScreenWidth / 2;
            int topPadding = Utils.UI.convertDpToPx(BASE_SCREEN_PADDING);

            if (topPadding > screenWidthForPadding)
            {
                topPadding = screenWidthForPadding;
            }

            padding = topPadding;
        }
        else
        {
            screenWidthForPadding = 0;
        }

        final int BASE_HORIZONTAL_PADDING = 11;
        // The pixel side inset is subtracted from the 11 base, so any side inset of 11 or more
        // brings this to 0.
        int horizontalPadding = BASE_HORIZONTAL_PADDING - screenWidthForPadding;
        if (horizontalPadding < 0)
        {
            horizontalPadding = 0;
        }

        mRootAq.find(R.id.report_page_header_container).getView().setPadding(screenWidthForPadding, padding, screenWidthForPadding, padding);
        // Each side is the converted horizontal padding plus the raw pixel inset. The top is 5 dp
        // and the bottom is 13 dp.
        mRootAq.find(R.id.report_page_controls_container).getView().setPadding(Utils.UI.convertDpToPx(horizontalPadding) + screenWidthForPadding, Utils.UI.convertDpToPx(5), Utils.UI.convertDpToPx(horizontalPadding) + screenWidthForPadding, Utils.UI.convertDpToPx(13));
        mRootAq.find(R.id.report_page_button_container).getView().setPadding(screenWidthForPadding, 0, screenWidthForPadding, 0);

        View sendButton = mRootAq.find(R.id.report_page_send_btn).getView();
        if (sendButton != null)
        {
            ViewGroup.LayoutParams params = sendButton.getLayoutParams();
            // Margins are set only when the button sits in a LinearLayout, since only those params
            // are cast here.
            if (params instanceof LinearLayout.LayoutParams)
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)params;
                // Margins take the same converted inset as the controls container.
                layoutParams.leftMargin = Utils.UI.convertDpToPx(horizontalPadding);
                layoutParams.rightMargin = Utils.UI.convertDpToPx(horizontalPadding);
            }
        }

        View headerTextView = mRootAq.find(R.id.report_page_header_text).getView();
        if (headerTextView != null)
        {
            // 10 dp, the same on every call, including one after a configuration change.
            int newTopPadding = Utils.UI.convertDpToPx(BASE_SCREEN_PADDING / 2);
            headerTextView.setPadding(headerTextView.getPaddingLeft(), newTopPadding, headerTextView.getPaddingRight(), headerTextView.getPaddingBottom());
        }

        View descriptionWebView = mRootAq.find(R.id.report_page_description_webview).getView();
        if (descriptionWebView != null)
        {
            // Only the bottom padding changes. The existing left, top and right values are kept.
            int newBottomPadding = Utils.UI.convertDpToPx(BASE_SCREEN_PADDING / 2);
            int topPadding = descriptionWebView.getPaddingTop();
            descriptionWebView.setPadding(descriptionWebView.getPaddingLeft(), topPadding, descriptionWebView.getPaddingRight(), newBottomPadding);
        }
    }

    /**
     * Empties every control after a successful post. It returns early when detached, because it
     * runs from the network callback.
     */
    private void clearReport()
    {
        if (getActivity() == null)
        {
            return;
        }

        for (ReportsControl control : mControlsArray)
        {
            control.clear();
        }
    }

    /**
     * Adds a view for each active item whose type is in the map. Items that are inactive or of an
     * unknown type are skipped.
     */
    private void createControls(List<IReportsPageData.IReportControl> items)
    {
        if (items == null)
        {
            // invisible keeps the container's space in the layout, unlike gone.
            mRootAq.find(R.id.report_page_controls_container).invisible();
        }
        else
        {
            LinearLayout mainLayout = (LinearLayout)mRootAq.find(R.id.report_page_controls_container).getView();

            LayoutInflater inflater = getActivity().getLayoutInflater();

            // The RTL flag is read once and passed to every control so each can lay itself out.
            boolean appIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();

            for (IReportsPageData.IReportControl reportControl : items)
            {
                String reportControlType = reportControl.getType();

                if (reportControl.isActive() && mSupportedControlsMap.containsKey(reportControlType))
                {
                    Class<? extends ReportsControl> clazz = mSupportedControlsMap.get(reportControlType);

                    try
                    {
                        // Every control class must have a public constructor taking the report
                        // control data and this fragment. Without one, that item is left out.
                        Constructor<? extends ReportsControl> constructor = clazz.getConstructor(IReportsPageData.IReportControl.class, ReportsFragment.class);
                        ReportsControl control = constructor.newInstance(reportControl, this);
                        View controlView = control.createControl(inflater, mainLayout, appIsRtl);

                        // The control is listed only after its view was created, so the list
                        // matches the views in the layout. A control whose construction throws
                        // appears in neither.
                        mControlsArray.add(control);
                        mainLayout.addView(controlView);
                    }
                    catch (NoSuchMethodException e)
                    {
                    }
                    catch (InvocationTargetException e)
                    {
                    }
                    catch (java.lang.InstantiationException e)
                    {
                    }
                    catch (IllegalAccessException e)
                    {
                    }
                }
            }
        }
    }

    /**
     * Shows the header when any of name, logo URL or description is not blank, and hides it
     * otherwise. A logo selects the image header, with the name beside it. Without a logo, the
     * name goes into the text header.
     */
    private void createHeader(String name, String logoImageUrl, String description)
    {
        boolean isLogoValid = !Utils.Strings.isBlankString(logoImageUrl);
        boolean isNameValid = !Utils.Strings.isBlankString(name);
        boolean isDescriptionValid = !Utils.Strings.isBlankString(description);

        if (isLogoValid || isDescriptionValid || isNameValid)
        {
            mRootAq.find(R.id.report_page_header_container).visible();
            if (isLogoValid)
            {
                mRootAq.find(R.id.report_page_header_text).gone();
                mRootAq.find(R.id.report_page_header_image).visible();

                ImageLoader.getInstance().loadImage(mRootAq.find(R.id.report_page_logo_image).getImageView(), logoImageUrl, Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

                if (isNameValid)
                {
                    mRootAq.find(R.id.report_page_name_text).text(name);
                }
                else
                {
                    // Hides the parent of the name text, so its whole container goes, not only the
                    // text.
                    View view = (View)mRootAq.find(R.id.report_page_name_text).getView().getParent();
                    view.setVisibility(View.GONE);
                }
            }
            else
            {
                mRootAq.find(R.id.report_page_header_image).gone();

                if (isNameValid)
                {
                    mRootAq.find(R.id.report_page_header_text).visible().text(name);

                    View view = mRootAq.find(R.id.report_page_header_text).getView();
                    // A name-only header loses its top and bottom padding; setAdditionalPadding
                    // later sets its top padding.
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }
                else
                {
                    mRootAq.find(R.id.report_page_header_text).gone();
                }
            }

            if (isDescriptionValid)
            {
                WebView wv = mRootAq.find(R.id.report_page_description_webview).visible().getWebView();
                // The description is rendered as HTML in the web view, not as plain text.
                Utils.UI.loadHtmlInWebView(getActivity(), wv, description, false, null, null, null, null, null, null);
            }
            else
            {
                mRootAq.find(R.id.report_page_description_webview).gone();
            }
        }
        else
        {
            mRootAq.find(R.id.report_page_header_container).gone();
        }
    }

    /**
     * Wires the send button from the report's button data. Without data, the button's parent is
     * hidden, so no submit is possible.
     */
    private void createPostButton(IReportsPageData.IReportFeedPostButton buttonData)
    {
        if (buttonData == null)
        {
            View sendButton = mRootAq.find(R.id.report_page_send_btn).getView();
            View sendButtonParent = (View)sendButton.getParent();
            sendButtonParent.setVisibility(View.GONE);
        }
        else
        {
            // The caption comes from the data as given. It is not translated here.
            mRootAq.find(R.id.report_page_send_btn).text(buttonData.getCaption()).clicked(new SubmitButtonClickListener());
        }
    }

    /**
     * Closes the submit dialog if one is open. Because the field is cleared, a second call does
     * nothing, which the invalid-form path relies on.
     */
    private void dismissSubmitProgressDialog()
    {
        if (mSubmitReportDlg != null)
        {
            mSubmitReportDlg.dismiss();
            mSubmitReportDlg = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every control receives every result, whatever the request code.
        for (ReportsControl control : mControlsArray)
        {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Rebuilt here because the field is static. createControls reads it, so onCreate must run
        // before onCreateView.
        mSupportedControlsMap = new HashMap<String, Class<? extends ReportsControl>>();
        mSupportedControlsMap.put(TYPE_CHECKBOX, CheckBoxControl.class);
        mSupportedControlsMap.put(TYPE_INPUTTEXT, InputTextControl.class);
        mSupportedControlsMap.put(TYPE_TEXTAREA, TextAreaControl.class);
        mSupportedControlsMap.put(TYPE_RADIO, RadioButtonsControl.class);
        mSupportedControlsMap.put(TYPE_LOCATION, LocationCheckBoxControl.class);
        mSupportedControlsMap.put(TYPE_PHOTO, PhotoControl.class);
        mSupportedControlsMap.put(TYPE_COMBOBOX, ComboboxControl.class);
        mSupportedControlsMap.put(TYPE_DATE, DateControl.class);
        mSupportedControlsMap.put(TYPE_TIME, TimeControl.class);
        mSupportedControlsMap.put(TYPE_RATING, RatingBarControl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        boolean appIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();

        // The RTL flag selects one of two page layouts. Both must have a ScrollView as their root,
        // because of this cast.
        ScrollView view = (ScrollView) inflater.inflate(appIsRtl ? R.layout.report_page_rtl : R.layout.report_page, container, false);
        mRootAq = new AQuery(getActivity(), view);

        IReportsPageData.IReportContent currentReport = mController.getIPageData().getCurrentContent();
        // Controls of an earlier view of this fragment are gone with it.
        mControlsArray.clear();

        // Without current content, header, controls and button keep the layout's defaults, but
        // padding and colors are still applied.
        if (currentReport != null)
        {
            createHeader(currentReport.getName(), currentReport.getLogoImageUrl(), currentReport.getDescription());

            List<IReportsPageData.IReportControl> controls = currentReport.getControlsList();
            createControls(controls);

            IReportsPageData.IReportFeedPostButton postButtonData = currentReport.getPostButton();
            createPostButton(postButtonData);
        }

        // Runs after createHeader, so the header text's top padding, which a name-only header sets
        // to 0, is set again here.
        setAdditionalPadding();

        LayoutApplier.getInstance().applyColors(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (ReportsControl control : mControlsArray)
        {
            // Controls get the request code and permissions but not the grant results.
            control.onRequestPermissionsResult(requestCode, permissions);
        }
    }

    /**
     * Overrides the base onConfigurationChanged() method.<br>
     * <br>
     * Called by the system when a configuration change happens.
     *
     * @param newConfiguration A new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        super.onConfigurationChanged(newConfiguration);

        // Width and xdpi may differ after rotation, so the insets are worked out again.
        setAdditionalPadding();
    }

    private void showToast(String message, int icon)
    {
        // A reply that arrives after the page was left has no screen to show on.
        if (getActivity() == null)
        {
            return;
        }

        Toast toast = new Toast(getActivity());

        TextView textView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.custom_toast_with_image, null);
        // The message is treated as a translation key. A blank translation falls back to the
        // message itself, so literal text also shows as given.
        String translation = getFeedTranslationOverride(message, null);
        textView.setText(Utils.Strings.isBlankString(translation) ? message : translation);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public String getFeedTranslationOverride(String placeholder, HashMap<String, String> placeholdersToValues)
    {
        ILocalization localization = Injector.getInstance().inject(ILocalization.class);
        // The report's custom translation is used only when the controller and its page data
        // exist. Otherwise null is passed.
        return localization.getTranslatedString(placeholder, mController == null || mController.getIPageData() == null ? null : mController.getIPageData().getCustomTranslation(), placeholdersToValues);
    }

    /**
     * Checks, collects and posts the form when the send button is clicked.
     */
    private class SubmitButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            boolean validForm = true;

            JSONObject formData = new JSONObject();

            // The loop does not stop at the first invalid control, so every result is still put
            // into formData.
            for (ReportsControl control : mControlsArray)
            {
                if (!control.isValid())
                {
                    validForm = false;
                }

                try
                {
                    // Keyed by control id, so a later control with the same id replaces the
                    // earlier value.
                    formData.put(control.getControlId(), control.getControlResult());
                }
                catch (JSONException e)
                {
                }
            }

            JSONObject finalResult = new JSONObject();

            try
            {
                // The posted body has the shape {"formData": {controlId: result, ...}}.
                finalResult.put("formData", formData);
            }
            catch (JSONException e)
            {
            }

            if (validForm)
            {
                // If the UTF-8 entity cannot be built, this empty entity is sent instead.
                HttpEntity entity = new BasicHttpEntity();
                try
                {
                    entity = new StringEntity(finalResult.toString(), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                }

                HashMap<String, Object> data = new HashMap<String, Object>();
                // The body is handed to the service in the extra data map under this key, apart
                // from the request JSON.
                data.put("%entity", entity);

                final IReportsPageData.IReportContent reportFeedData = mController.getIPageData().getCurrentContent();

                JSONObject retVal = new JSONObject();

                try
                {
                    retVal.put("formId", reportFeedData.getId());
                    retVal.put("version", reportFeedData.getVersion());
                    // The request JSON carries the form id, the form version and an empty postUrl.
                    retVal.put("postUrl", "");
                }
                catch (JSONException e)
                {
                }

                mSubmitReportDlg = new ProgressDialog(getActivity());
                mSubmitReportDlg.setMessage(getFeedTranslationOverride("ReportsSavingMessage", null));
                // The user can cancel the dialog, but the request still runs and its callback
                // still dismisses and, while the fragment is attached, shows a toast.
                mSubmitReportDlg.setCancelable(true);
                mSubmitReportDlg.show();

                try
                {
                    // The usage record is added before the request, so it is sent whether or not
                    // the post succeeds.
                    sendUsage();
                    IServices services = Injector.getInstance().inject(IServices.class);
                    // FORCE_NETWORK is passed as the execution type.
                    services.executeService("CONTACT_CONTENT_POST", retVal, new CallBack<JSONObject>()
                    {
                        @Override
                        public void success(JSONObject result)
                        {
                            dismissSubmitProgressDialog();

                            String successMessage = reportFeedData.getSuccessMessage();

                            // A null success message falls back to a translation key, which
                            // showToast then translates.
                            if (successMessage == null)
                            {
                                successMessage = "ReportsSavedSuccessfullyMessage";
                            }

                            showToast(successMessage, R.drawable.ic_success);

                            sendAnalytics(false, false, null);
                            // Only a successful post clears the controls. On failure the user's
                            // input stays for a retry.
                            clearReport();
                        }

                        @Override
                        public void fail(String error)
                        {
                            dismissSubmitProgressDialog();

                            showToast("ReportsSaveFailedMessage", R.drawable.ic_error);
                            sendAnalytics(false, true, "Network error. Please try again later");
                        }

                    }, data, IServices.ExecType.FORCE_NETWORK, null);
                }
                catch (Exception e)
                {
                    // An exception from sendUsage or executeService ends the same way as a failed
                    // request.
                    dismissSubmitProgressDialog();
                    showToast("ReportsSaveFailedMessage", R.drawable.ic_error);
                    sendAnalytics(false, true, "Network error. Please try again later");
                }
            }
            else
            {
                // No dialog was opened on this path, so this call finds a null field and does
                // nothing. No request is sent.
                dismissSubmitProgressDialog();
                showToast("ReportsInvalidFormPopupTitle", R.drawable.ic_error);
                sendAnalytics(false, true, "Please fill all mandatory fields");
            }
        }
    }

    /**
     * Sends a view, failure or success event named after the form type. Types other than 1, 2 and
     * 3 send nothing, and so does missing page data or content.
     */
    private void sendAnalytics(boolean isViewAnalytics, boolean isError, String error)
    {
        IReportsPageData pageData = mController.getIPageData();

        if (pageData != null)
        {
            IReportsPageData.IReportContent currentContent = pageData.getCurrentContent();
            if (currentContent != null)
            {
                // Content types: 1 - mailing list, 2 - inquiry, 3 - custom form
                switch (currentContent.getType())
                {
                    case 1:
                        // A view sends both an event and a screen event. Clicks send only an
                        // event, with the error text on failure.
                        if (isViewAnalytics)
                        {
                            Utils.Usages.sendAnalytics("form.mailinglist.view", "form.mailinglist", null, false);
                            Utils.Usages.sendScreenAnalytics("form.mailinglist_screen");
                        }
                        else if (isError)
                        {
                            Utils.Usages.sendAnalytics("form.mailinglist.click.fail", "form.mailinglist", error, false);
                        }
                        else
                        {
                            Utils.Usages.sendAnalytics("form.mailinglist.click.success", "form.mailinglist", null, false);
                        }
                        break;
                    case 2:
                        if (isViewAnalytics)
                        {
                            Utils.Usages.sendAnalytics("form.inquiry.view", "form.inquiry", null, false);
                            Utils.Usages.sendScreenAnalytics("form.inquiry_screen");
                        }
                        else if (isError)
                        {
                            Utils.Usages.sendAnalytics("form.inquiry.click.fail", "form.inquiry", error, false);
                        }
                        else
                        {
                            Utils.Usages.sendAnalytics("form.inquiry.click.success", "form.inquiry", null, false);
                        }
                        break;
                    case 3:
                        if (isViewAnalytics)
                        {
                            Utils.Usages.sendAnalytics("form.custom.view", "form.custom", null, false);
                            Utils.Usages.sendScreenAnalytics("form.custom_screen");
                        }
                        else if (isError)
                        {
                            Utils.Usages.sendAnalytics("form.custom.click.fail", "form.custom", error, false);
                        }
                        else
                        {
                            Utils.Usages.sendAnalytics("form.custom.click.success", "form.custom", null, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds a global usage record tagged with the form id and type. It is added only when current
     * content exists.
     */
    private void sendUsage()
    {
        IAnalytics analytics = Injector.getInstance().inject(IAnalytics.class);

        AnalyticsBuilderObject.Builder usageBuilder = new AnalyticsBuilderObject.Builder()
            .category(0)
            .action(23);

        IReportsPageData pageData = mController.getIPageData();
        if (pageData != null)
        {
            IReportsPageData.IReportContent currentContent = pageData.getCurrentContent();
            if (currentContent != null)
            {
                analytics.addGlobalAnalyticsRecord(usageBuilder.formId(currentContent.getId()).formType(currentContent.getType()).build());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to the page sends the view events again.
        sendAnalytics(true, false, null);
    }
}
