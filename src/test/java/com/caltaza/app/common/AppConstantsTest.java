/*
 * Unit tests for AppConstants' static date and time helpers. Each assertion pairs an input with
 * its expected value, so the cases read as the rules. getTimeFormat also sets the static
 * timeMeridian, day differences take the first date less the second, and month counts can include
 * a fraction of a month.
 */
package com.caltaza.app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The date and time rules that repeats, reminders and the list rows rest on. */
public class AppConstantsTest {

	/**
	 * Dates are written as yyyy-MM-dd strings.
	 */
	private static Calendar cal(String date) {
		return AppConstants.getStringToDate(date);
	}

	@Test
	public void timeFormatTurns24HoursInto12WithTheMeridian() {
		// timeMeridian is checked after each call because getTimeFormat sets it. Hour 0 prints as
		// 12 AM and hour 12 as 12 PM.
		assertEquals("12 : 05", AppConstants.getTimeFormat(0, 5));
		assertEquals("AM", AppConstants.timeMeridian);
		assertEquals("12 : 30", AppConstants.getTimeFormat(12, 30));
		assertEquals("PM", AppConstants.timeMeridian);
		assertEquals("1 : 15", AppConstants.getTimeFormat(13, 15));
		assertEquals("PM", AppConstants.timeMeridian);
		assertEquals("9 : 00", AppConstants.getTimeFormat(9, 0));
		assertEquals("AM", AppConstants.timeMeridian);
	}

	@Test
	public void wholeYearsAndMonthsBetweenDates() {
		// 10 March is five days short of the fourth anniversary, so only 3 whole years count.
		assertEquals(3, AppConstants.yearsBetween(cal("2024-03-10"), cal("2020-03-15")));
		assertEquals(4, AppConstants.yearsBetween(cal("2024-03-15"), cal("2020-03-15")));
		assertEquals(3.0, AppConstants.monthsBetween(cal("2027-03-17"), cal("2026-12-17")), 1e-9);
		// 25 January to 25 March is two whole months; 10 March is 15 days earlier, taken as a
		// fraction of 31.
		assertEquals(2 + (10 - 25) / 31.0, AppConstants.monthsBetween(cal("2026-03-10"), cal("2026-01-25")), 1e-9);
		// the last day of a month counts whole months only
		assertEquals(3.0, AppConstants.monthsBetween(cal("2027-02-28"), cal("2026-11-30")), 1e-9);
	}

	@Test
	public void dayDifferenceIsTheFirstDateLessTheSecond() {
		assertEquals(3, AppConstants.getDateDiff("2026-12-20", "2026-12-17"));
		assertEquals(-2, AppConstants.getDateDiff("2026-12-15", "2026-12-17"));
		// An unparsable date gives 0 rather than an exception.
		assertEquals(0, AppConstants.getDateDiff("not a date", "2026-12-17"));
		// In the millisecond form, 36 hours counts as 1 day and the half day is dropped.
		assertEquals(1, AppConstants.getDateDiff(36 * 3600 * 1000L, 0));
	}
}
