package com.zalnovio.app.utils.businesshours;

import java.util.Calendar;
import java.util.List;

/**
 * A place's opening hours over the week.
 */
public class OpeningTime {

	/** Open from start to end ("HH:mm") on each of days (0 Sunday .. 6 Saturday); an end not after the start is on the next day. */
	public static class Hours {
		final int[] mDays;
		final int mStart;
		final int mEnd;

		public Hours(int[] days, String start, String end) {
			mDays = days;
			mStart = minutes(start);
			mEnd = minutes(end);
		}

		private static int minutes(String hhmm) {
			String[] parts = hhmm.split(":");
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		}
	}

	private final boolean mAlwaysOpen;
	private final List<Hours> mHours;

	public OpeningTime(boolean alwaysOpen, List<Hours> hours) {
		mAlwaysOpen = alwaysOpen;
		mHours = hours;
	}

	public boolean getAlwaysOpen() {
		return mAlwaysOpen;
	}

	public boolean isOpenNow() {
		return isOpenAt(Calendar.getInstance());
	}

	boolean isOpenAt(Calendar time) {
		if (mAlwaysOpen) {
			return true;
		}
		int today = time.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
		for (Hours hours : mHours) {
			for (int day : hours.mDays) {
				if (hours.mStart < hours.mEnd) {
					if (day == today && minute >= hours.mStart && minute < hours.mEnd) {
						return true;
					}
				} else if ((day == today && minute >= hours.mStart) || ((day + 1) % 7 == today && minute < hours.mEnd)) {
					return true;
				}
			}
		}
		return false;
	}
}
