/*
 * Shows a paged month calendar between a minimum and maximum date passed in the launching Intent,
 * and returns the tapped day to the caller. onCreate builds each month's 42-cell list with
 * showMonth, wraps it in a DateAdapter through setGrid, and appends it to mDefaultAdapterList,
 * whose index is the pager position that ScreenSlidePagerAdapter later reads. showMonth and
 * setGrid share state through fields such as selectedDateType, so each showMonth call must come
 * before its setGrid. A page listener keeps the month label and arrow buttons in step with the
 * visible page, and gridBtnClick ends the activity with the chosen date.
 */
package com.ralrazo.mycal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordatra.apps.billsreminder.AddItemActivity;
import com.lordatra.apps.billsreminder.MainActivity2;
import com.lordatra.apps.billsreminder.R;
import com.caltaza.app.common.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends FragmentActivity {
	public String months[] = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	public String weekDays[] = { "SUN", "MON", "TUE", "WED", "THU", "FRI",
			"SAT" };

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * The month fields use Calendar's zero-based numbering, with 0 for January, so they index the
	 * months array directly.
	 */
	int date, month, year, NUM_MONTHS, selMonthByDefault, selDateByDefault,
			pageCount = 0, selYearByDefault, minDate, minMonth, minYear, sysDate,
			sysMonth, sysYear, selMonthDiff, disablePastDays, yearDiff,
			monthListselection;

	Button monthList, preMonth, nxtmonth;
	ArrayAdapter<String> monthList_adapter;
	WeekDaysAdapter weekDaysAdapter;
	ArrayList<String> weekDaysList;
	public Calendar minDateCal;
	public Calendar maxDateCal;
	public Calendar sysCal;
	public Calendar fragCal;
	public Calendar selDefaultCal;
	public Calendar userCal;
	Date minDateType, maxDateType, sysDateType, selectedDateTypeDf,
			selDateTypeByDefault, selectedDateType, userDate;
	ArrayList<DateAdapter> mDefaultAdapterList;
	final Context context = this;
	GridView weekDaysGrid;
	CalendarFragment cf;
	TextView calTitleTV;
	Activity activity = CalendarActivity.this;
	private final String TAG = "CalendarActivity";
	int padding;
	int revPadding;
				/**
				 * Last selected pager position, which the page listener passes to onTabChanged as
				 * the previous position.
				 */
				int mPosition;
boolean isAddItemActivity=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(getClass().getSimpleName(), "CalActivityB4View");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_header);
		Log.d(getClass().getSimpleName(), "CalActAfterView");
		weekDaysList = new ArrayList<String>();
		mDefaultAdapterList = new ArrayList<DateAdapter>();
		sysCal = Calendar.getInstance();
		minDateCal = (Calendar) getIntent().getSerializableExtra("MinimumDate");
		selDefaultCal = (Calendar) getIntent().getSerializableExtra(
				"SelectedDate");
		maxDateCal = (Calendar) getIntent().getSerializableExtra("MaximumDate");
		// The extra is unboxed directly, so the caller must always supply it; MyCalendar.fetchData
		// always puts it.
		isAddItemActivity=(Boolean)getIntent().getSerializableExtra("AddItemActivity");
		// fragCal is the same Calendar object as minDateCal, not a copy, so the day-by-day
		// advances in showMonth move it too.
		fragCal = minDateCal;
		sysDate = sysCal.get(Calendar.DATE);
		sysYear = sysCal.get(Calendar.YEAR);
		sysMonth = sysCal.get(Calendar.MONTH);
		sysDateType = sysCal.getTime();
		minDateType = minDateCal.getTime();
		maxDateType = maxDateCal.getTime();
		calTitleTV = (TextView) findViewById(R.id.CalTitleTV);
		// Each title extra is looked up under a key equal to its own text, which is how
		// MyCalendar.fetchData stores it.
		if (getIntent().getStringExtra("Select due date") != null)
			calTitleTV.setText(getIntent().getStringExtra(
					"Select due date"));
		else if (getIntent().getStringExtra("Select payment date") != null)
			calTitleTV.setText(getIntent().getStringExtra(
					"Select payment date"));
		else
			calTitleTV.setText("Calendar");
		monthList = (Button) findViewById(R.id.monthList);
		preMonth = (Button) findViewById(R.id.preMonth);
		nxtmonth = (Button) findViewById(R.id.nxtMonth);
		weekDaysGrid = (GridView) findViewById(R.id.gridView2);
		mPager = (ViewPager) findViewById(R.id.pager);

		if (selDefaultCal != null) {
			// The selected day is read through the deprecated Date getters, so selYearByDefault
			// counts years since 1900.
			selDateTypeByDefault = selDefaultCal.getTime();
			selDateByDefault = selDateTypeByDefault.getDate();
			selMonthByDefault = selDateTypeByDefault.getMonth();
			selYearByDefault = selDateTypeByDefault.getYear();

			int yearDiff = selDefaultCal.get(Calendar.YEAR)
					- minDateCal.get(Calendar.YEAR);
			// selMonthDiff is the pager page of the default selection. For example, a minimum
			// month of 2 and a selected month of 0 one year later give 0 - 2 + 1 * 12 = 10.
			selMonthDiff = selDefaultCal.get(Calendar.MONTH)
					- minDateCal.get(Calendar.MONTH)
					+ yearDiff
					* 12;
		}
		minDate = minDateCal.get(Calendar.DATE);
		minYear = minDateCal.get(Calendar.YEAR);
		minMonth = minDateCal.get(Calendar.MONTH);
		date = minDate;
		year = minYear;
		month = minMonth;
		for (int i = 0; i < this.weekDays.length; i++)
			weekDaysList.add(weekDays[i]);
		yearDiff = maxDateCal.get(Calendar.YEAR)
				- minDateCal.get(Calendar.YEAR);
		// Both end months are counted. MyCalendar puts the maximum in the minimum's month one year
		// on, so yearDiff is 1, the month difference is 0, and NUM_MONTHS = 1 + 0 + 12 = 13.
		NUM_MONTHS = 1
				+ (maxDateCal.get(Calendar.MONTH) - minDateCal
						.get(Calendar.MONTH)) + (yearDiff * 12);

		// Initialise First Adapter Object with Month
		ArrayList<Date> cells = showMonth(minDateCal, date, minMonth, minYear);
		// showMonth leaves minDateCal on the first day of the following month, which is what lets
		// the loop below step forward month by month.
		setGrid(cells);

		if (selDefaultCal != null) {
			monthList.setText(months[selDefaultCal.get(Calendar.MONTH)] + "\t"
					+ selDefaultCal.get(Calendar.YEAR));
			monthListselection = selDefaultCal.get(Calendar.MONTH);
		} else {
			monthList.setText(months[minMonth] + "\t" + minYear);
			monthListselection = minMonth;
		}
		// Initialise Remaining Adapters Object with Month
		for (int i = 1; i < NUM_MONTHS; i++) {

			// Adding zero months changes nothing; the advance already happened inside the previous
			// showMonth call, and reading MONTH here picks it up.
			minDateCal.add(Calendar.MONTH, 0);
			month = minDateCal.get(Calendar.MONTH);
			cells = showMonth(minDateCal, date, month, year);
			// Adapters are appended in page order, so index i of mDefaultAdapterList is pager
			// position i.
			setGrid(cells);

		}

		// custom adapter
		weekDaysAdapter = new WeekDaysAdapter(this, weekDaysList);
		weekDaysGrid.setAdapter(weekDaysAdapter);

		// getItem reads mDefaultAdapterList, so all NUM_MONTHS adapters must be built before this
		// adapter is attached.
		mPagerAdapter = new ScreenSlidePagerAdapter(getApplicationContext(),
				getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		if (selDefaultCal != null) {
			// The listener is attached only afterwards, so this jump does not relabel the month
			// button, which was already set from selDefaultCal.
			mPager.setCurrentItem(selMonthDiff);
			minDateCal = selDefaultCal;
			mPosition = selMonthDiff;
		} else {
			minDateCal = fragCal;
		}
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				supportInvalidateOptionsMenu();
				onTabChanged(mPosition,position);
				mPosition = position;
			}
			private void onTabChanged(int previousPosition, int newPosition) {
				// Maps a page to a month. With minMonth 10 and page 3, (10 + 3) % 12 = 1, and the
				// year is minYear + 13 / 12 = minYear + 1.
				monthListselection = (minMonth + newPosition) % 12;
				if (previousPosition>newPosition)			
				     monthList.setText(months[(minMonth + newPosition) % 12] + "\t"
					   + (minYear + ((minMonth + newPosition) / 12)));
				else
					monthList.setText(months[(minMonth + newPosition) % 12] + "\t"
							   + (minYear + ((minMonth + newPosition) / 12)));
				
			}
			// Runs on every scroll frame: it disables and hides the arrow that would move past the
			// first or last page, and restores the arrow icons on other pages.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (mPager.getCurrentItem() == (NUM_MONTHS - 1)) {
					nxtmonth.setEnabled(false);
					nxtmonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					nxtmonth.setEnabled(true);
					nxtmonth.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_right_arrow, 0, 0, 0);
				}

				if (mPager.getCurrentItem() == 0) {
					preMonth.setEnabled(false);
					preMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					preMonth.setEnabled(true);
					preMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_left_arrow, 0);
				}
				
			}

		});

		monthList_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, months);
		Log.d(getClass().getSimpleName(), "CalActEND");
	}

	/*
	 * OnClick event for all days in calendar
	 */

	public void gridBtnClick(View v) {
				Intent intent;
		// Only a result Intent is built here; setResult hands it back to whatever started this
		// activity, and no activity is launched from it.
		if(isAddItemActivity)
		{
intent=new Intent(this,AddItemActivity.class);
		}else
			intent=new Intent(this,MainActivity2.class);
		// The tag is the Date that DateAdapter.getView sets on real day buttons; placeholder cells
		// are disabled and never tagged.
		userDate = (Date) v.getTag();
		userCal = Calendar.getInstance();
		userCal.setTime(userDate);
		intent.putExtra("UserSelectedDate", userCal);

		setResult(RESULT_OK, intent);
		finish();
	}

	public void onNxtClick(View v) {
		if (mPager.getCurrentItem() == (NUM_MONTHS - 1)) {
			nxtmonth.setEnabled(false);
			nxtmonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// ViewPager clamps positions outside 0 to NUM_MONTHS - 1, so a press on the last page
		// leaves the pager where it is.
		mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	}

	public void onPreClick(View v) {
		if (mPager.getCurrentItem() == 0) {
			preMonth.setEnabled(false);
			preMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		mPager.setCurrentItem(mPager.getCurrentItem() - 1);

	}
	

	/**
	 * Picks one of three DateAdapter modes from selectedDateType: the month containing today, a
	 * month before today, or a later month. showMonth must run first, because that is where
	 * selectedDateType is set.
	 */
	private void setGrid(ArrayList<Date> month) {
		DateAdapter mDefaultAdapter = null;
		// Equality holds only when showMonth replaced the month start with sysDateType itself,
		// which happens for the month containing today.
		if (selectedDateType.equals(sysDateType)) {
			int sysDateCompare = 0;
			// With pStatus 1 the comparison day stays 0, so the adapter greys out no earlier days
			// of this month.
			if (AppConstants.pStatus != 1)
				sysDateCompare = sysDateType.getDate();
			mDefaultAdapter = new DateAdapter(activity, month, sysDate,
					sysDateCompare, selectedDateTypeDf);
		} else if (selectedDateType.before(sysDateType)) {
			// Outside pStatus 1, the nonzero day makes the adapter disable every cell of the
			// month; with pStatus 1, disablePastDays stays 0 and nothing is disabled.
			if (AppConstants.pStatus != 1)
				disablePastDays = sysDateType.getDate();
			mDefaultAdapter = new DateAdapter(activity, month,
					disablePastDays, selectedDateTypeDf);
		} else {
			mDefaultAdapter = new DateAdapter(activity, month,
					selectedDateTypeDf);
		}
		gridViewAdapter(mDefaultAdapter);
	}

	// Initiate the adapter for each fragment
	private void gridViewAdapter(DateAdapter mDateAdapter) {
		// pageCount always equals the list size here, so this appends.
		mDefaultAdapterList.add(pageCount, mDateAdapter);
		pageCount++;
	}

	/**
	 * Builds 42 cells, six rows of seven, for month m: Date(0) placeholders before the first day
	 * and after the last, and one Date per day. It mutates the Calendar passed in and leaves it on
	 * the next month's first day; d is overwritten before use.
	 */
	private ArrayList<Date> showMonth(Calendar date, int d, int m, int y) {

		ArrayList<Date> cells = new ArrayList<Date>();

		Date dummy = new Date(0);
		selectedDateType = date.getTime();
		if (selectedDateType.getMonth() == sysDateType.getMonth()
				&& selectedDateType.getYear() == sysDateType.getYear())
			selectedDateType = sysDateType;
		// selectedDateTypeDf is never cleared, so once set it also goes to every later month's
		// adapter; DateAdapter highlights only a cell whose day, month and year all match it.
		if (selDefaultCal != null) {
			if (selectedDateType.getMonth() == selDateTypeByDefault.getMonth()
					&& selectedDateType.getYear() == selDateTypeByDefault
							.getYear())
				selectedDateTypeDf = selDateTypeByDefault;
			if (selectedDateType.getMonth() == sysDateType.getMonth()
					&& selectedDateType.getYear() == sysDateType.getYear())
				selectedDateTypeDf = selDateTypeByDefault;
		}
		d = date.get(Calendar.DAY_OF_MONTH);
		year = date.get(Calendar.YEAR);
		minDateCal.set(Calendar.DAY_OF_WEEK,
				minDateCal.getFirstDayOfWeek());
		date.set(Calendar.DAY_OF_MONTH,
				date.getMinimum(Calendar.DATE));// setting calendar to month
												// first day
		padding = date.get(Calendar.DAY_OF_WEEK) - 1;
		int max = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		revPadding = 42 - (max + padding);

		if (padding > 0)
			for (int i = 0; i < padding; i++)
				cells.add(dummy);

		// Adds days until the Calendar rolls into the next month, where it is left.
		while (m == date.get(Calendar.MONTH)) { // adding days of the month

			cells.add(date.getTime());
			date.add(Calendar.DATE, 1);
		}
		if (revPadding > 0)
			for (int i = 0; i < revPadding; i++)
				cells.add(dummy);
		return cells;
	}

	/* Pager adapter that creates one fragment per month */
	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Used only as a factory; create builds and returns a new fragment on each call.
		 */
		CalendarFragment cf = new CalendarFragment();
		private Context _context;

		public ScreenSlidePagerAdapter(Context context, FragmentManager fm) {

			super(fm);
			this._context = context;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only for positions that have no fragment yet; the
			// position selects the adapter built for that month in onCreate.
			return cf.create(position, activity, context,
					mDefaultAdapterList.get(position));
		}

		@Override
		public int getCount() {
			return NUM_MONTHS;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.cal_base));
		System.gc();
	}

	/**
	 * Recursively detaches background drawables and empties view groups. AdapterView is skipped
	 * because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}
			((ViewGroup) view).removeAllViews();
		}
	}

	
}
