package com.zalnovio.app.pages.twitter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovio.app.pages.LinkedText;

import java.util.regex.Matcher;

public class TwitterUtils {

	/** Shows the text with each web link in it as a clickable span made by the prototype's newInstance. */
	public static void setTextLinks(TextView tv, String text, LinkedText prototype, ViewGroup container) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		while (matcher.find()) {
			LinkedText span = prototype.newInstance();
			span.setLink(matcher.group());
			spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(spannable);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
