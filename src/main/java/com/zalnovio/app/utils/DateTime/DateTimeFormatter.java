package com.zalnovio.app.utils.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times in the device locale's forms.
 */
public class DateTimeFormatter {

	/** The locale's first day of the week: 0 Sunday, 1 Monday, ... */
	public static int getFirstDayOfWeek() {
		return Calendar.getInstance().getFirstDayOfWeek() - Calendar.SUNDAY;
	}

	/** A time given as "HH:mm" in the locale's short time form; text of another form stays as it is. */
	public static String formatTimeList(String time) {
		try {
			Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String formatDate(long millis) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(millis));
	}
}
