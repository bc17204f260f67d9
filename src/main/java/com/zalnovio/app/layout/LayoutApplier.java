package com.zalnovio.app.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

import org.json.JSONObject;

/**
 * Colours views from the app config's "colors" by their String tags: each whitespace-separated
 * token with a colour is applied by its suffix, _bg background, _txt text colour, _icn image tint.
 */
public class LayoutApplier {

	private static final LayoutApplier sInstance = new LayoutApplier();

	public static LayoutApplier getInstance() {
		return sInstance;
	}

	private JSONObject getColors() {
		JSONObject colors = Injector.getInstance().inject(IAppData.class).getAppConfig().optJSONObject("colors");
		return colors != null ? colors : new JSONObject();
	}

	public void applyColors(View root) {
		applyColors(root, getColors());
	}

	private void applyColors(View view, JSONObject colors) {
		if (view.getTag() instanceof String) {
			for (String token : ((String) view.getTag()).trim().split("\\s+")) {
				String color = colors.optString(token, null);
				if (color == null) continue;
				int value = Color.parseColor(color);
				if (token.endsWith("_bg")) {
					view.setBackgroundColor(value);
				} else if (token.endsWith("_txt") && view instanceof TextView) {
					((TextView) view).setTextColor(value);
				} else if (token.endsWith("_icn") && view instanceof ImageView) {
					((ImageView) view).setColorFilter(value);
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyColors(group.getChildAt(i), colors);
			}
		}
	}

	/** Colours the divider with the tag's colour. */
	public void setListDividerForTag(View divider, String tag, boolean leftToRight) {
		divider.setBackgroundColor(getColorForTag(tag, null));
	}

	/** The tag's colour, else the fallback tag's, else black. */
	public int getColorForTag(String tag, String fallback) {
		JSONObject colors = getColors();
		return Color.parseColor(colors.optString(tag, colors.optString(fallback, "#000000")));
	}
}
