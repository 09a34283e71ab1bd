/*
 * Edits the app-wide defaults: the currency, the days to remind before, the reminder time and the
 * list limit. onCreateView fills the widgets from the AppConstants statics. Save writes the widget
 * values back into those statics first, so screens opened afterwards see them at once, and then
 * stores them in the SETTINGS_SP preferences file. The chosen time stays in the fragment's hrs and
 * mins until Save.
 */
package com.lordatra.apps.billsreminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltaza.app.common.AppConstants;

/**
 * Fragment despite its name, like AboutActivity. Shows and saves the settings that
 * ListviewFragment reads from AppConstants.SETTINGS_SP, and updates the values held in
 * AppConstants.
 */
public class SettingsActivity extends Fragment implements View.OnClickListener {

	Spinner currencySpin;
	EditText remindB4ET;
	Button timeBtn;
	CheckBox limitCB;
	/**
	 * 24-hour time, changed only by the dialog and copied to AppConstants on Save.
	 */
	int hrs, mins;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings, container, false);
		currencySpin = (Spinner) v.findViewById(R.id.currencySpin);
		remindB4ET = (EditText) v.findViewById(R.id.remindB4ET);
		timeBtn = (Button) v.findViewById(R.id.timeBtn);
		limitCB = (CheckBox) v.findViewById(R.id.limitCB);
		// The spinner is restored by index; the currency symbol is looked up from that index when
		// saving.
		currencySpin.setSelection(AppConstants.selCurrencyIndex);
		remindB4ET.setText("" + AppConstants.selRemindB4);
		limitCB.setChecked(AppConstants.selLimit);
		hrs = AppConstants.timeHrs;
		mins = AppConstants.timeMIN;
		showTime();
		timeBtn.setOnClickListener(this);
		v.findViewById(R.id.saveBtn).setOnClickListener(this);
		return v;
	}

	private void showTime() {
		// getTimeFormat runs before timeMeridian is read in this concatenation, and that call sets
		// the meridian.
		timeBtn.setText("Remind at " + AppConstants.getTimeFormat(hrs, mins) + " " + AppConstants.timeMeridian);
	}

	@Override
	public void onClick(View v) {
		// Any other click here is the Save button, the only other view given this listener.
		if (v.getId() == R.id.timeBtn) {
			new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					hrs = hourOfDay;
					mins = minute;
					showTime();
				}
			}, hrs, mins, false).show();
		} else {
			save();
		}
	}

	private void save() {
		String days = remindB4ET.getText().toString().trim();
		AppConstants.selCurrencyIndex = currencySpin.getSelectedItemPosition();
		// The symbol is taken from R.array.CurrencySymbols at the spinner's position, so that
		// array must follow the spinner's order.
		AppConstants.selCurrency = getResources().getStringArray(R.array.CurrencySymbols)[AppConstants.selCurrencyIndex];
		// A blank field is stored as 0 days before.
		AppConstants.selRemindB4 = days.length() > 0 ? Integer.parseInt(days) : 0;
		AppConstants.timeHrs = hrs;
		AppConstants.timeMIN = mins;
		AppConstants.selLimit = limitCB.isChecked();
		SharedPreferences.Editor editor = getActivity().getApplicationContext()
				.getSharedPreferences(AppConstants.SETTINGS_SP, Context.MODE_PRIVATE).edit();
		editor.putInt(AppConstants.CurrencySP, AppConstants.selCurrencyIndex);
		editor.putInt(AppConstants.DefaultRemindB4SP, AppConstants.selRemindB4);
		editor.putInt(AppConstants.timeHrsSP, hrs);
		editor.putInt(AppConstants.timeMinSP, mins);
		editor.putBoolean(AppConstants.limit, AppConstants.selLimit);
		// commit writes synchronously, before the toast appears.
		editor.commit();
		Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
	}
}
