/*
 * Shows the app's info page, usually as a title-less dialog. It displays the app icon scaled to
 * 96dp, the label, the translated version text, a share button, a staff-entrance button, the EULA
 * in a WebView, a powered-by line and an optional brand banner. All views are filled in one pass
 * in onCreateView and colored at the end. Analytics are sent when a EULA link is opened and when
 * the fragment detaches.
 */
package com.zalnovio.app.pages.aboutus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.utils.ImageLoader.ImageLoaderCallbackWrapper;

import java.util.HashMap;

public class AboutUsInfoFragment  extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		if(dialog != null){
			// Runs only when the fragment is shown as a dialog; the title feature has to be
			// dropped before the window gets its content.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		
		final IAppData appData = Injector.getInstance().inject(IAppData.class);
		boolean isRtl = appData.isRtl();
		
		final View root = inflater.inflate(R.layout.about_us_info_wrraper, container, false);
		
		AQuery aQuery = new AQuery(root);

		
		ImageLoader.getInstance().loadImage(
				aQuery.id(R.id.about_us_info_image).getImageView(), appData.getApplicationIcon(), new ImageLoaderCallbackWrapper(){

					@Override
					public void success(String requestedUrl, ImageView imageAware, Bitmap bitmap, int loadedFrom) {
						// Converts 96dp to pixels and scales the loaded icon to that square size
						// before showing it.
						int sizeInPX = Utils.UI.convertDpToPx(96);
						bitmap = Utils.Images.scaleImage(bitmap, sizeInPX, sizeInPX, true);
						imageAware.setImageBitmap(bitmap);
					}
		});
		aQuery.id(R.id.app_name).text(appData.getApplicationLabel());

		TextView appVersion = (TextView) root.findViewById(R.id.app_version);
		// Supplies the versionName value for the translated version string.
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("versionName", Utils.getApplicationVersion());
		Utils.Strings.setTranslatedString(appVersion, "{$HtmlTextAboutUsInfoVersion}", null, vars);
		
		// The stub is replaced by the RTL or LTR share button before addShareButton is called on
		// root.
		ViewStub shareButtonStub = (ViewStub) root.findViewById(R.id.share_button_view_stub);
		if(shareButtonStub != null){
			shareButtonStub.setLayoutResource(isRtl ? R.layout.button_share_big_rtl : R.layout.button_share_big);
			shareButtonStub.inflate();
		}

		ILocalization iLocalization = Injector.getInstance().inject(ILocalization.class);
		String text = iLocalization.getTranslatedString("{$HtmlTextShareAppButtonText}", null, null);
		Utils.UI.addShareButton(root, this.getActivity(), null, text, null, null, "infopage.shareapp_click", "infopage.shareapp");

		TextView comoToGoButton = (TextView) root.findViewById(R.id.staff_entrance);
		Utils.Strings.setTranslatedString(comoToGoButton, "{$AppInfoStaffEntranceButton}", null); 
		comoToGoButton.setTextColor(LayoutApplier.getInstance().getColorForTag("clr_contTypeB_actBtn_bg", "default"));
		comoToGoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				Utils.Navigation.openComoToGo(AboutUsInfoFragment.this.getActivity(), null);
			}
		});

		WebView eulaWebView = (WebView) root.findViewById(R.id.about_us_eula_webview);
		eulaWebView.setTag("clr_contTypeB_txt");
		String paddingBottom = this.getActivity().getString(R.dimen.privacy_policy);
		Utils.UI.loadHtmlInWebView(getActivity(), eulaWebView, appData.getApplicationBrand().getEulaText(), false,
				"body{margin:auto auto;text-align:center;}",
				null, null, null, paddingBottom, null);
		// A tap on any non-blank link opens it in the internal browser and reports it; returning
		// true stops the WebView from loading the link itself. A blank link returns false and is
		// left to the WebView.
		eulaWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				if(url != null && url.trim().length() > 0){
					Utils.Navigation.openInternalBrowser(getActivity(), url, true, null, null ,  "infopage.url.back_click", "infopage.url");
					Utils.Usages.sendAnalytics("infopage.url.click", "infopage.url", url, false);
					handled = true;
				}
				return handled;
			}
		});
		
		Utils.Strings.setTranslatedString((TextView) root.findViewById(R.id.powered_by_como), "{$AppInfoPoweredByComo}", null);
		
		if(!Utils.Strings.isBlankString(appData.getApplicationBrand().getImageUrl())){
			// The banner starts hidden and becomes visible only when the image loads with a
			// non-null bitmap; tapping it opens the brand's redirect URL.
			aQuery.id(R.id.about_us_banner).gone().clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.Navigation.openInternalBrowser(getActivity(), appData.getApplicationBrand().getRedirectUrl(), false, null, null);
				}
			});
			ImageLoader.getInstance().loadImage(
					aQuery.id(R.id.about_us_banner).getImageView(),
					appData.getApplicationBrand().getImageUrl(), new ImageLoaderCallbackWrapper(){

							@Override
							public void success(String requestedUrl, ImageView imageAware, Bitmap bitmap, int loadedFrom) {
								if (bitmap != null) {

									// When the root is taller than wide, a bitmap narrower than
									// the root is scaled up to the root width (root 1080 wide,
									// bitmap 600 wide gives 1080). Otherwise a bitmap shorter than
									// 100dp is scaled up to that height. Before the root is
									// measured both sizes are 0, which takes the height branch.
									int inWidth = root.getMeasuredWidth();
									Bitmap scaledBmp = bitmap;
									if(inWidth < root.getMeasuredHeight()){
										if (inWidth > bitmap.getWidth()) {
											scaledBmp = Utils.Images.scaleImage(bitmap, inWidth, -1, true);	

										}
									}else{
										int inHeight = Utils.UI.convertDpToPx(100);
										if(inHeight > bitmap.getHeight()){
											scaledBmp = Utils.Images.scaleImage(bitmap, -1, inHeight, true);	
										}
									}
									imageAware.setVisibility(View.VISIBLE);
									imageAware.setImageBitmap(scaledBmp);
								}
							}
			});
		}else{
			aQuery.id(R.id.about_us_banner).gone();
		}
		LayoutApplier.getInstance().applyColors(root);
		return root;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The close event is sent whenever the fragment detaches, whatever caused it.
		Utils.Usages.sendAnalytics("infopage.close_click", "infopage", null, false);
	}
}
