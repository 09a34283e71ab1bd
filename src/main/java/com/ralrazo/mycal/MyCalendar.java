/*
 * Prepares the date range and an optional preselected day for CalendarActivity, then launches it.
 * The constructor sets the range from midnight on the first of the current month through the last
 * day of that month one year later, starting one month earlier when pStatus is 1. It also stores
 * pStatus in AppConstants, where CalendarActivity reads it. setSelDate may be called before
 * fetchData to preselect a day; fetchData passes that day only if it falls inside the range, and
 * starts the calendar for a result with request code 2.
 */
package com.ralrazo.mycal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltaza.app.common.AppConstants;

import java.sql.Date;
import java.util.Calendar;

public class MyCalendar {

	Activity act;
	Context context;
	TextView getDate;
	public Calendar selectedDate;
	public Calendar minCal;
	Date selDateType;
	public Calendar maxCal;
	int minMonth, maxMonth, maxYear, minYear, minDate, maxDate, selDate,
			selMonth, selYear;
	Date minDateType;
	Date maxDateType;

	public MyCalendar(Activity act, int pStatus) {
		context = act.getApplicationContext();
		this.act = act;
		// This is a static shared field, so the most recently created MyCalendar decides how
		// CalendarActivity treats past days.
		AppConstants.pStatus = pStatus;
		minDate = 1;
		selDate = 0;
		selMonth = 0;
		selYear = 0;
		minCal = Calendar.getInstance();
		minCal.set(Calendar.DATE, minDate);
		minCal.set(Calendar.HOUR_OF_DAY, 0);
		minCal.set(Calendar.MINUTE, 0);
		minCal.set(Calendar.SECOND, 0);
		minCal.set(Calendar.MILLISECOND, 0);
		if (pStatus == 1)
			minCal.add(Calendar.MONTH, -1);
		minMonth = minCal.get(Calendar.MONTH);
		minYear = minCal.get(Calendar.YEAR);
		maxMonth = minMonth;
		maxYear = minYear + 1;
		maxCal = Calendar.getInstance();
		// The day is set to 1 before the month and year so that a current day such as 31 cannot
		// roll into the next month before getActualMaximum reads the month's length.
		maxCal.set(Calendar.DATE, 1);
		maxCal.set(Calendar.MONTH, maxMonth);
		maxCal.set(Calendar.YEAR, maxYear);
		maxDate = maxCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		maxCal.set(Calendar.DATE, maxDate);
		minDateType = new Date(minCal.getTime().getTime());
		maxDateType = new Date(maxCal.getTime().getTime());

	}

	public void setSelDate(Date selDate) {

		if (selDate != null) {
			selectedDate = Calendar.getInstance();
			selectedDate.set(Calendar.DATE, selDate.getDate());
			selectedDate.set(Calendar.MONTH, selDate.getMonth());
			// java.sql.Date inherits the deprecated getters, whose year counts from 1900.
			selectedDate.set(Calendar.YEAR, selDate.getYear() + 1900);
			selectedDate.set(Calendar.MILLISECOND, 0);
			selectedDate.set(Calendar.MINUTE, 0);
			selectedDate.set(Calendar.HOUR_OF_DAY, 0);
			selDateType= new Date(selectedDate.getTime().getTime());
		}
	}

	public void fetchData() {
		Log.d(getClass().getSimpleName(), "onStartFetchData");
		Intent i = new Intent(act, CalendarActivity.class);
		// The caller is identified by its simple class name. The boolean is put in both branches
		// because CalendarActivity unboxes it without a null check.
		if (act.getClass().getSimpleName().equalsIgnoreCase("AddItemActivity"))
			i.putExtra("AddItemActivity", true);
		else
			i.putExtra("AddItemActivity", false);
			i.putExtra("MinimumDate", minCal);
			i.putExtra("MaximumDate", maxCal);
			if (selectedDate != null) 
			{
				// An inclusive range test: the date is sent only when it lies between the bounds
				// or equals either one.
				if (	(	 selDateType.after(minDateType) && selDateType.before(maxDateType) ) || 
						(selDateType.compareTo(minDateType)==0) || 
						( selDateType.compareTo(maxDateType)==0))
				i.putExtra("SelectedDate", selectedDate);
			}
		if (act.getClass().getSimpleName().equalsIgnoreCase("AddItemActivity")) {
			i.putExtra("Select due date",
					"Select due date");
			act.startActivityForResult(i, 2);
		} else {
			i.putExtra("Select payment date",
					"Select payment date");
			((FragmentActivity) act).getSupportFragmentManager()
					.findFragmentByTag("Upcoming")
					.startActivityForResult(i, 2);
		}
		Log.d(getClass().getSimpleName(), "onEndfetchData");

	}

}
