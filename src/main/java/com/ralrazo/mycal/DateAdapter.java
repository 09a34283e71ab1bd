/*
 * Supplies one month's day cells to a GridView and styles each one: placeholders blank and
 * disabled, today highlighted, Sundays pink, past days greyed and disabled, and the selected day
 * marked. The constructor used decides which past-day rule applies. The first takes today's day of
 * month, to highlight it and disable earlier days. The second disables every day when its value is
 * above 0, and the third applies neither rule. It implements Parcelable so CalendarFragment can
 * put it in fragment arguments.
 */
package com.ralrazo.mycal;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordatra.apps.billsreminder.R;

import java.util.ArrayList;
import java.util.Date;

public class DateAdapter extends BaseAdapter implements Parcelable {

	public Activity activity;
	public class ViewHolder {
		public Button day_gridBtn;
		public TextView days;
	}
	private final String TAG = "DateAdapter";
	ViewHolder holder = new ViewHolder();
	/**
	 * Holds the selection as the deprecated Date getters return it, with a zero-based month and a
	 * year since 1900. All three stay 0 when no selection is given, and no real cell has day 0, so
	 * nothing matches then.
	 */
	int selMonth, selDay, selYear;
	int disablePastDays = 0, sysDate, currentMonthPastDays = 0;
	/**
	 * Placeholder cells are Date(0) objects; a cell counts as a placeholder when its year equals
	 * this one's.
	 */
	Date dummy = new Date(0);
	ArrayList<Date> cells = new ArrayList<Date>();

	public DateAdapter(Activity _activity, ArrayList<Date> cells_, int sysDate_,
			int currentMonth, Date selDateType) {
		if (selDateType != null) {
			selMonth = selDateType.getMonth();
			selDay = selDateType.getDate();
			selYear = selDateType.getYear();

		}
		currentMonthPastDays = currentMonth;
		sysDate = sysDate_;
		cells = cells_;
		this.activity = _activity;
	}

	public DateAdapter(Activity _activity, ArrayList<Date> cells,
			int selD, Date selectedDate) {
		if (selectedDate != null) {
			selMonth = selectedDate.getMonth();
			selDay = selectedDate.getDate();
			selYear = selectedDate.getYear();

		}
		disablePastDays = selD;
		this.cells = cells;
		this.activity = _activity;
	}

	public DateAdapter(Activity _activity, ArrayList<Date> cells,
			Date selectedDate) {
		if (selectedDate != null) {
			selMonth = selectedDate.getMonth();
			selDay = selectedDate.getDate();
			selYear = selectedDate.getYear();
		}
		this.cells = cells;
		this.activity = _activity;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View row_view, ViewGroup parent) {

		// A new row is inflated for every position; row_view is not reused.
		ViewHolder holder = new ViewHolder();			
			LayoutInflater li = activity.getLayoutInflater();
		View row = li.inflate(R.layout.day_gridcell, null);
		row.setClickable(false);
			holder.days = (TextView) row.findViewById(R.id.day);
			holder.day_gridBtn = (Button) row.findViewById(R.id.day_gridBtn);
		// sysDate is nonzero only from the first constructor, so today's highlight appears only in
		// the current month's adapter.
		if (dummy.getYear() != cells.get(position).getYear()
				&& sysDate == cells.get(position).getDate()) {
			holder.day_gridBtn.setBackgroundColor(activity.getResources()
					.getColor(R.color.CYAN));
			holder.days.setTextColor(activity.getResources().getColor(
					R.color.dark_gray));
			holder.day_gridBtn.setEnabled(true);
			if (selDay == cells.get(position).getDate()
					&& selMonth == cells.get(position).getMonth()
					&& selYear == cells.get(position).getYear())
				holder.days.setTextColor(activity.getResources().getColor(
						R.color.WHITE));
		}
		// getDay returns 0 for Sunday.
		if (cells.get(position).getDay() == 0)
			holder.days.setTextColor(activity.getResources().getColor(
					R.color.lit_pink));
		
		
		if (disablePastDays > 0) {
			holder.day_gridBtn.setEnabled(false);
			holder.days.setTextColor(activity.getResources().getColor(
					R.color.light_gray));
		}
		// Disables days 1 up to one before the given day; for a value of 15 the loop greys days 1
		// to 14.
		if (currentMonthPastDays != 0) {
			for (int i = 1; i < currentMonthPastDays; i++) {
				if (i == cells.get(position).getDate()) {
					holder.day_gridBtn.setEnabled(false);
					holder.days
							.setTextColor(activity.getResources().getColor(
									R.color.light_gray));
				}
			}
		}
		// This runs after the greying steps, so a selected day gets the blue background and white
		// text even if it stays disabled.
		if (selDay == cells.get(position).getDate()
				&& selMonth == cells.get(position).getMonth()
				&& selYear == cells.get(position).getYear()) {
			holder.day_gridBtn.setBackgroundColor(activity.getResources()
					.getColor(R.color.blue_Ab_dark));
			holder.days.setTextColor(activity.getResources().getColor(
					R.color.WHITE));
		}
		// Placeholders get no tag and are disabled, so a tap on them never reaches
		// CalendarActivity.gridBtnClick.
		if (dummy.getYear() == cells.get(position).getYear()) {
			holder.days.setText("");
			holder.day_gridBtn.setEnabled(false);
		} else {
			holder.day_gridBtn.setTag(cells.get(position));
			holder.days.setText("" + cells.get(position).getDate());
		}
			return row;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

}
