/*
 * Checks OpeningTime.isOpenAt. A range that ends after midnight keeps the place open into the
 * early hours of the next day, up to but not including the end time, and the always-open flag
 * means open with no hours at all.
 */
package com.zalnovio.app.utils.businesshours;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OpeningTimeTest {

	@Test
	public void openNowFollowsHoursPastMidnightIntoTheNextDay() {
		// weekdays 09:00-18:00; Friday and Saturday nights 20:00-02:00
		OpeningTime time = new OpeningTime(false, Arrays.asList(new OpeningTime.Hours(new int[] {1, 2, 3, 4, 5}, "09:00", "18:00"),
				new OpeningTime.Hours(new int[] {5, 6}, "20:00", "02:00")));
		// 2026-01-02 is a Friday: {day of month, hour, minute, open}
		int[][] cases = {{2, 10, 0, 1}, {2, 19, 0, 0}, {2, 23, 30, 1}, {3, 1, 59, 1}, {3, 2, 0, 0}, {4, 1, 0, 1}, {4, 3, 0, 0},
				{5, 1, 0, 0}, {1, 23, 0, 0}};
		for (int[] c : cases) {
			Calendar at = new GregorianCalendar(2026, Calendar.JANUARY, c[0], c[1], c[2]);
			// For example, {3, 1, 59, 1} is Saturday 01:59, still inside Friday's 20:00-02:00
			// range, while {5, 1, 0, 0} is closed because Sunday has no night range.
			assertEquals(Arrays.toString(c), c[3] == 1, time.isOpenAt(at));
		}
	}

	@Test
	public void alwaysOpenIsOpenWithoutHours() {
		assertEquals(true, new OpeningTime(true, Arrays.<OpeningTime.Hours>asList()).isOpenAt(new GregorianCalendar(2026, 0, 4, 3, 0)));
	}
}
