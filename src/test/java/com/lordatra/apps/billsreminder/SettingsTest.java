/*
 * Checks that values saved on the Settings screen take effect. A bill due in 40 days is hidden
 * from Upcoming at first. Then currency, remind-before days, reminder time and the upcoming limit
 * are changed and saved. Back then shows the bill in Upcoming, and a new bill saved from the add
 * screen carries the chosen values.
 */
package com.lordatra.apps.billsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BillsTestBase {

	@Test
	public void savedSettingsReachTheUpcomingListAndNewBills() {
		Bills far = new Bills();
		far.setPayItem("Insurance");
		far.setDueDate(AddBillTest.date(AddBillTest.day(Calendar.DATE, 40)));
		new DatabaseHelper(app).insertBill(far);
		MainActivity2 a = launch().get();
		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		// Forty days out is past the Upcoming limit while the limit is on, so the list starts
		// empty.
		assertEquals(0, lv.getAdapter().getCount());

		drawerRow(a, AppConstants.ND_SETTINGS);
		assertEquals("Settings", a.getSupportActionBar().getTitle());
		((Spinner) a.findViewById(R.id.currencySpin)).setSelection(2);
		// Currency position 2, set just above, is read back as £ at the end; 3 becomes the
		// remind-before days.
		AddBillTest.type(a, R.id.remindB4ET, "3");
		a.findViewById(R.id.timeBtn).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// 18:30 shows on the new bill's time button as 6 : 30 PM and is stored as 18 hours and 30
		// minutes.
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing the limit is what brings the 40-day bill into Upcoming, giving the count of 1
		// below.
		a.findViewById(R.id.limitCB).performClick();
		a.findViewById(R.id.saveBtn).performClick();
		a.onBackPressed();
		idle();

		assertEquals("Upcoming", a.getSupportActionBar().getTitle());
		lv = (ListView) a.findViewById(R.id.resultLV);
		assertEquals(1, lv.getAdapter().getCount());
		AddItemActivity add = AddBillTest.openAdd(a);
		assertTrue(((android.widget.Button) add.findViewById(R.id.timeBtn)).getText().toString().endsWith("6 : 30 PM"));
		AddBillTest.type(add, R.id.nameET, "Gym");
		AddBillTest.type(add, R.id.amountET, "25");
		add.findViewById(R.id.saveBtn).performClick();
		// The saved bill is read from AppConstants.billItem, not from the database.
		Bills b = AppConstants.billItem;
		assertEquals("£", b.getCurrency());
		assertEquals(3, b.getRemindB4());
		assertEquals(18, b.getHrs());
		assertEquals(30, b.getMins());
	}
}
