package com.ralrazo.mycal;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lordatra.apps.billsreminder.R;

import java.util.ArrayList;

/**
 * Week-day header of the calendar: one cell per day name, in the order given.
 */
public class WeekDaysAdapter extends ArrayAdapter<String> {

	public WeekDaysAdapter(Context context, ArrayList<String> weekDays) {
		super(context, R.layout.spinner_layout, weekDays);
	}
}
