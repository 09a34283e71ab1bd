/*
 * Collects a bill's fields from a form, builds a Bills object and hands it back through
 * AppConstants rather than through the result Intent. onCreate reads the VIEW_EDIT extra and
 * either fills the form from AppConstants.selBillItem or starts from today with the default
 * reminder settings. The due and until dates live in dueCal and uptoCal, and the reminder time
 * lives in hrs and mins. Both date buttons go through pickDate and come back in onActivityResult,
 * where isUptoPick decides which calendar the picked date replaces. Save, Paid and Delete all end
 * in finishWith, which records the action and finishes with RESULT_OK.
 */
package com.lordatra.apps.billsreminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;
import com.ralrazo.mycal.MyCalendar;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Add screen, or with "View-Edit" true the view/edit screen of AppConstants.selBillItem. A save
 * hands the bill over in AppConstants.billItem; the edit screen's actions go back in
 * AppConstants.ADD_ACTIVITY_ACTION. Dates are picked in CalendarActivity through MyCalendar
 * (request 2).
 */
public class AddItemActivity extends AppCompatActivity implements View.OnClickListener {

	EditText nameET, amountET, remindB4ET, repeatEveryET, urlET, notesET;
	Spinner categorySpin, typeSpin, repeatSpin;
	Button dueDateBtn, timeBtn, uptoBtn;
	CheckBox repeatCB;
	/**
	 * isViewEdit is true only when the extra asked for editing and a selected bill existed.
	 * isUptoPick remembers which date button opened the calendar, because the picked date arrives
	 * later in onActivityResult.
	 */
	boolean isViewEdit, isUptoPick;
	/**
	 * dueCal is the bill's due date; uptoCal is the repeat end date and starts one year after
	 * dueCal.
	 */
	Calendar dueCal, uptoCal;
	/**
	 * Reminder time in 24-hour form, as TimePickerDialog reports it.
	 */
	int hrs, mins;

	/**
	 * Fills AppConstants.queryCategoryList with the category names; name i is Bills.category i.
	 */
	public static void getCatList(Context context) {
		// The list is replaced on every call, so it follows the current resources; save reads it
		// by the category spinner's position.
		AppConstants.queryCategoryList = new ArrayList<String>(
				Arrays.asList(context.getResources().getStringArray(R.array.Categories)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item);
		// This must run before save, which indexes AppConstants.queryCategoryList.
		getCatList(this);
		nameET = (EditText) findViewById(R.id.nameET);
		amountET = (EditText) findViewById(R.id.amountET);
		remindB4ET = (EditText) findViewById(R.id.remindB4ET);
		repeatEveryET = (EditText) findViewById(R.id.repeatEveryET);
		urlET = (EditText) findViewById(R.id.urlET);
		notesET = (EditText) findViewById(R.id.notesET);
		categorySpin = (Spinner) findViewById(R.id.categorySpin);
		typeSpin = (Spinner) findViewById(R.id.typeSpin);
		repeatSpin = (Spinner) findViewById(R.id.repeatSpin);
		repeatCB = (CheckBox) findViewById(R.id.repeatCB);
		dueDateBtn = (Button) findViewById(R.id.dueDateBtn);
		timeBtn = (Button) findViewById(R.id.timeBtn);
		uptoBtn = (Button) findViewById(R.id.uptoBtn);
		dueDateBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		uptoBtn.setOnClickListener(this);
		// Paid and Delete share this listener; onCreate hides them below when they do not apply.
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.paidBtn).setOnClickListener(this);
		findViewById(R.id.deleteBtn).setOnClickListener(this);

		// The extra is missing when the add screen is opened, so it defaults to false.
		isViewEdit = getIntent().getBooleanExtra(AppConstants.VIEW_EDIT, false);
		Bills b = AppConstants.selBillItem;
		// If the extra is set but no bill is selected, the else branch falls back to the add
		// screen and clears isViewEdit, so save builds a new bill.
		if (isViewEdit && b != null) {
			nameET.setText(b.getPayItem());
			amountET.setText(b.getAmount());
			categorySpin.setSelection(b.getCategory());
			typeSpin.setSelection(b.getType());
			dueCal = AppConstants.getStringToDate(b.getDueDate());
			hrs = b.getHrs();
			mins = b.getMins();
			remindB4ET.setText("" + b.getRemindB4());
			urlET.setText(b.getPaymentURL());
			notesET.setText(b.getNotes());
			// The repeat fields are kept as they are, so they are not offered here.
			findViewById(R.id.repeatLL).setVisibility(View.GONE);
			// A bill that is already paid gets no Paid button; Delete stays.
			if (b.getStatus() == AppConstants.PAID)
				findViewById(R.id.paidBtn).setVisibility(View.GONE);
		} else {
			isViewEdit = false;
			// A new bill defaults to today's date. The reminder time and the days-before come from
			// the settings values held in AppConstants.
			dueCal = Calendar.getInstance();
			hrs = AppConstants.timeHrs;
			mins = AppConstants.timeMIN;
			remindB4ET.setText("" + AppConstants.selRemindB4);
			findViewById(R.id.paidBtn).setVisibility(View.GONE);
			findViewById(R.id.deleteBtn).setVisibility(View.GONE);
		}
		// The clone lets the until date move a year on without touching dueCal; for example, a due
		// date of 10 March gives an until date of 10 March the next year.
		uptoCal = (Calendar) dueCal.clone();
		uptoCal.add(Calendar.YEAR, 1);
		showDates();
	}

	/**
	 * Refreshes all three button labels and is called after any date or time change. The
	 * concatenation calls getTimeFormat before it reads timeMeridian, and that call is what sets
	 * the meridian.
	 */
	private void showDates() {
		dueDateBtn.setText("Due: " + AppConstants.getDateToString(dueCal.getTime()));
		uptoBtn.setText(getString(R.string.until) + ": " + AppConstants.getDateToString(uptoCal.getTime()));
		timeBtn.setText("Remind at " + AppConstants.getTimeFormat(hrs, mins) + " " + AppConstants.timeMeridian);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dueDateBtn:
				pickDate(false, dueCal);
				break;
			case R.id.uptoBtn:
				pickDate(true, uptoCal);
				break;
			case R.id.timeBtn:
				// The false argument gives a 12-hour dialog, but the listener still receives
				// hourOfDay from 0 to 23, which is the form hrs stores.
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						hrs = hourOfDay;
						mins = minute;
						showDates();
					}
				}, hrs, mins, false).show();
				break;
			case R.id.saveBtn:
				save();
				break;
			case R.id.paidBtn:
				finishWith(AppConstants.PAID_ACTION);
				break;
			case R.id.deleteBtn:
				finishWith(AppConstants.DELETE_ACTION);
				break;
			default:
				break;
		}
	}

	/**
	 * The flag is set before the calendar opens, because the chosen date comes back only through
	 * onActivityResult. The current date is passed as a java.sql.Date so the calendar opens on it.
	 */
	private void pickDate(boolean upto, Calendar selected) {
		isUptoPick = upto;
		MyCalendar cal = new MyCalendar(this, 0);
		cal.setSelDate(new Date(selected.getTimeInMillis()));
		cal.fetchData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 with RESULT_OK and data is handled, so a cancelled pick leaves both dates
		// as they were.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			// The returned Calendar object replaces the field rather than being copied into it.
			Calendar picked = (Calendar) data.getSerializableExtra("UserSelectedDate");
			if (isUptoPick)
				uptoCal = picked;
			else
				dueCal = picked;
			showDates();
		}
	}

	/**
	 * Name and amount are required. Edits start from a copy of the selected bill and new bills
	 * from an empty one; the common fields are then written over either. The result goes out in
	 * AppConstants.billItem.
	 */
	private void save() {
		String name = nameET.getText().toString().trim();
		String amount = amountET.getText().toString().trim();
		// Both values are trimmed first, so spaces alone count as empty.
		if (name.length() == 0 || amount.length() == 0) {
			AppConstants.showMessageBox(getString(R.string.app_name), getString(R.string.empty_msg),
					getString(R.string.ok), this);
			return;
		}
		Bills b;
		if (isViewEdit) {
			// id, status, paid date, repeat fields and parent link stay as they are
			b = new Bills(AppConstants.selBillItem);
		} else {
			b = new Bills();
			b.setCurrency(AppConstants.selCurrency);
			b.setRepeat(repeatCB.isChecked());
			// Repeat fields are set only on a new bill with the box ticked. A blank interval
			// becomes 1 through number's default, and 0 or a negative value becomes 1 through
			// Math.max.
			if (b.isRepeat()) {
				b.setRepeatEvery(Math.max(1, number(repeatEveryET, 1)));
				// The unit is the spinner position; the tests select it with AppConstants MONTH,
				// WEEK and YEAR.
				b.setRepeatEveryMonth(repeatSpin.getSelectedItemPosition());
				b.setUptoDate(AppConstants.getDateToString(uptoCal.getTime()));
			}
		}
		b.setPayItem(name);
		b.setAmount(Double.parseDouble(amount));
		b.setCategory(categorySpin.getSelectedItemPosition());
		// Looks up the name by the same position just stored as the category.
		b.setCategoryName(AppConstants.queryCategoryList.get(b.getCategory()));
		b.setType(typeSpin.getSelectedItemPosition());
		b.setDueDate(AppConstants.getDateToString(dueCal.getTime()));
		b.setHrs(hrs);
		b.setMins(mins);
		// A blank days-before field falls back to the settings default, not to zero.
		b.setRemindB4(number(remindB4ET, AppConstants.selRemindB4));
		String url = urlET.getText().toString().trim();
		// NotifyService offers the Pay action only for a non-null URL
		b.setPaymentURL(url.length() > 0 ? url : null);
		b.setNotes(notesET.getText().toString());
		AppConstants.billItem = b;
		finishWith(AppConstants.UPDATE_ACTION);
	}

	/**
	 * Parses the trimmed text as an int, or returns the given default when it is blank; for
	 * example, " 3 " gives 3.
	 */
	private int number(EditText et, int empty) {
		String s = et.getText().toString().trim();
		return s.length() > 0 ? Integer.parseInt(s) : empty;
	}

	/**
	 * The action is stored in a static field and the result carries no Intent, so the caller must
	 * read AppConstants after RESULT_OK.
	 */
	private void finishWith(int action) {
		AppConstants.ADD_ACTIVITY_ACTION = action;
		setResult(RESULT_OK);
		finish();
	}
}
