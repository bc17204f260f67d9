package com.zalnovio.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnovio.app.build.BuildConfig;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Shared helpers of the app.
 */
public class Utils {

	/** Placement of the navigation list rows. */
	public static final int LIST_PLACEMENT = 0;

	public static String getApplicationVersion() {
		return BuildConfig.VERSION_NAME;
	}

	private static JSONObject getAppConfig() {
		return Injector.getInstance().inject(IAppData.class).getAppConfig();
	}

	public static class Log {
		public static void v(String tag, String msg) {
			android.util.Log.v(tag, msg);
		}

		public static void i(String tag, String msg) {
			android.util.Log.i(tag, msg);
		}

		public static void w(String tag, String msg, Throwable t) {
			android.util.Log.w(tag, msg, t);
		}
	}

	public static class UI {
		public static final int PHOTO_PLACEHOLDER_ICON_ID = R.drawable.photo_placeholder;

		/** The app config's "iconsUrl" followed by the icon's name. */
		public static String getIconUrl(String icon) {
			return getAppConfig().optString("iconsUrl") + icon;
		}

		public static Point getScreenDimensions(Activity context, Object unused, DisplayMetrics metrics) {
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return new Point(metrics.widthPixels, metrics.heightPixels);
		}

		public static int convertDpToPx(float dp) {
			return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
		}

		/** Replaces the placeholder inside every String tag of the tree. */
		public static void changeContType(View view, String placeholder, String value) {
			if (view.getTag() instanceof String) {
				view.setTag(((String) view.getTag()).replace(placeholder, value));
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					changeContType(group.getChildAt(i), placeholder, value);
				}
			}
		}

		public static String wrapHTMLWithStyle(Resources resources, String html, boolean isRtl,
				Object p4, Object p5, Object p6, Object p7, Object p8) {
			return "<html dir=\"" + (isRtl ? "rtl" : "ltr") + "\"><body>" + html + "</body></html>";
		}

		/** The share button shows the text and shares the app's label through a chooser. */
		public static void addShareButton(View root, final Activity activity, Object p3, String text,
				Object p5, Object p6, final String clickUsage, final String usage) {
			TextView button = (TextView) root.findViewById(R.id.share_button);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Usages.sendAnalytics(clickUsage, usage, null, false);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, Injector.getInstance().inject(IAppData.class).getApplicationLabel());
					activity.startActivity(Intent.createChooser(share, null));
				}
			});
		}

		public static void loadHtmlInWebView(Context context, WebView webView, String html, boolean multiPane,
				String css, Object p6, Object p7, String bodyStyle, String paddingBottom, String itemId) {
			StringBuilder page = new StringBuilder("<html><head><style>");
			if (css != null) page.append(css);
			if (paddingBottom != null) page.append("body{padding-bottom:").append(paddingBottom).append(";}");
			page.append("</style></head><body");
			if (bodyStyle != null) page.append(" style=\"").append(bodyStyle).append('"');
			page.append('>').append(html).append("</body></html>");
			webView.loadDataWithBaseURL(null, page.toString(), "text/html", "UTF-8", null);
		}
	}

	public static class Images {
		/** Scales to width and height; -1 for either keeps the aspect ratio. A null bitmap stays null. */
		public static Bitmap scaleImage(Bitmap bitmap, int width, int height, boolean filter) {
			if (bitmap == null) return null;
			if (width == -1) width = Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight()));
			if (height == -1) height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
			return Bitmap.createScaledBitmap(bitmap, width, height, filter);
		}

		/** Decodes the image, halved until its longer side is at most maxSize; null when it can't be read. */
		public static Bitmap sampleBitmapFromUri(Uri uri, ContentResolver resolver, int maxSize) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				options.inJustDecodeBounds = true;
				try (InputStream in = resolver.openInputStream(uri)) {
					BitmapFactory.decodeStream(in, null, options);
				}
				options.inSampleSize = 1;
				while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				try (InputStream in = resolver.openInputStream(uri)) {
					return BitmapFactory.decodeStream(in, null, options);
				}
			} catch (IOException e) {
				Log.w("Images", "can not read " + uri, e);
				return null;
			}
		}
	}

	public static class Strings {
		public static boolean isBlankString(String s) {
			return s == null || s.trim().length() == 0;
		}

		public static void setTranslatedString(TextView textView, String key, JSONObject customTranslation) {
			setTranslatedString(textView, key, customTranslation, null);
		}

		public static void setTranslatedString(TextView textView, String key, JSONObject customTranslation, Map<String, String> vars) {
			textView.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString(key, customTranslation, vars));
		}
	}

	public static class Navigation {
		/** Opens the address with ACTION_VIEW. */
		public static void openInternalBrowser(Context context, String url, boolean p3, Object p4, String itemId) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.w("Navigation", "no activity for " + url, e);
			}
		}

		public static void openInternalBrowser(Context context, String url, boolean p3, Object p4, Object p5,
				String backClickUsage, String usage) {
			Usages.sendAnalytics(usage, usage, url, false);
			openInternalBrowser(context, url, p3, p4, (String) null);
		}

		/** Opens the app config's "staffUrl". */
		public static void openComoToGo(Activity activity, Object p2) {
			openInternalBrowser(activity, getAppConfig().optString("staffUrl"), false, null, (String) null);
		}
	}

	/** Stand-in for the usage reports: each is written to the log, nothing is sent. */
	public static class Usages {
		public static void sendAnalytics(String event, String screen, String value, boolean immediate) {
			Log.i("Usages", event + " " + screen + " " + value);
		}

		public static void sendScreenAnalytics(String screen) {
			Log.i("Usages", "screen " + screen);
		}
	}

	public static class DateTime {
		private static final String[] DAY_KEYS = { "{$DaySunday}", "{$DayMonday}", "{$DayTuesday}",
				"{$DayWednesday}", "{$DayThursday}", "{$DayFriday}", "{$DaySaturday}" };

		/** Translated day names, index 0 Sunday. */
		public static String[] getDaysNames(JSONObject customTranslation) {
			ILocalization localization = Injector.getInstance().inject(ILocalization.class);
			String[] names = new String[DAY_KEYS.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = localization.getTranslatedString(DAY_KEYS[i], customTranslation, null);
			}
			return names;
		}
	}

	public static class FileManager {
		/** Path of a new empty image file in the app's cache. */
		public static String createTempImgFile(Context context) throws IOException {
			return File.createTempFile("img_", ".jpg", context.getCacheDir()).getAbsolutePath();
		}

		/** The stream's whole text as UTF-8; the stream is closed. */
		public static String readText(InputStream in) throws IOException {
			try (InputStream input = in) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = input.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			}
		}
	}
}
