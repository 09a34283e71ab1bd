/*
 * Robolectric tests that drive AddItemActivity as MainActivity2 starts it, then check the
 * database, the Upcoming list rows and the scheduled alarms. The helpers take the activity started
 * for a result, build it from the same intent and hand its result back to the starter, so the
 * app's own onActivityResult runs. Dates are picked through CalendarActivity by a click on a View
 * tagged with the day. Today is built from the app's own date string, so test dates fall at the
 * app's midnights.
 */
package com.lordatra.apps.billsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.service.NotifyService;
import com.caltaza.app.common.AppConstants;
import com.ralrazo.mycal.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Adding, repeating and editing bills through AddItemActivity, as the Upcoming list starts it. */
@RunWith(RobolectricTestRunner.class)
public class AddBillTest extends BillsTestBase {

	/** The add screen from the menu's Add. */
	static AddItemActivity openAdd(MainActivity2 a) {
		// The menu item starts the add screen for a result; start then builds that screen.
		shadowOf(a).clickMenuItem(R.id.action_add);
		return start(a, AddItemActivity.class);
	}

	/** Builds the activity that {@code from} started for a result. */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		// Peeking leaves the request queued, so returnResult can take it later.
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// setup runs the lifecycle through resume, so views and listeners are ready.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished activity's result back to the activity that started it. */
	static void returnResult(Activity from, Activity done) {
		// get removes the request from the queue, so each result pairs with the earliest start
		// still waiting.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// Results are delivered through the main looper, so the looper is drained before any
		// assertion.
		idle();
	}

	/** Taps the date button, then the day in CalendarActivity. */
	static void pickDate(Activity from, int buttonId, Calendar day) {
		from.findViewById(buttonId).performClick();
		CalendarActivity cal = start(from, CalendarActivity.class);
		// gridBtnClick reads the day from the view's tag, so a plain View tagged with the Date is
		// enough.
		View cell = new View(cal);
		cell.setTag(day.getTime());
		cal.gridBtnClick(cell);
		returnResult(from, cal);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Calendar day(int field, int add) {
		// Today at midnight, made by a round trip through the date string; field and add then
		// shift it, so MONTH and 3 gives three months on.
		Calendar c = AppConstants.getStringToDate(AppConstants.getTodayDateToString());
		c.add(field, add);
		return c;
	}

	static String date(Calendar c) {
		return AppConstants.getDateToString(c.getTime());
	}

	static List<String> dueDates(List<Bills> bills) {
		List<String> l = new ArrayList<String>();
		for (Bills b : bills)
			l.add(b.getDueDate());
		return l;
	}

	@Test
	public void oneOffBillIsSavedListedAndArmed() {
		MainActivity2 a = launch().get();
		AddItemActivity add = openAdd(a);
		type(add, R.id.nameET, "Rent");
		type(add, R.id.amountET, "120.5");
		type(add, R.id.remindB4ET, "1");
		// Due in three days with a reminder one day before.
		Calendar due = day(Calendar.DATE, 3);
		pickDate(add, R.id.dueDateBtn, due);
		add.findViewById(R.id.timeBtn).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// updateTime followed by the positive button delivers 14:30 to the activity's onTimeSet
		// listener.
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.saveBtn).performClick();
		returnResult(a, add);

		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Rent", ((TextView) row.findViewById(R.id.row_itemTV)).getText().toString());
		assertEquals("120.50", ((TextView) row.findViewById(R.id.row_amountTV)).getText().toString());
		assertEquals("Due in 3 days", ((TextView) row.findViewById(R.id.row_DueInTV)).getText().toString());
		assertEquals(1, AppConstants.UPCOMING_BILLS_COUNT);
		// through ScheduleService: NotifyService one day before, at the reminder time
		Calendar at = day(Calendar.DATE, 2);
		at.set(Calendar.HOUR_OF_DAY, 14);
		at.set(Calendar.MINUTE, 30);
		at.add(Calendar.SECOND, 10);
		assertEquals(1, alarms().size());
		assertEquals(at.getTimeInMillis(), alarms().get(0).getTriggerAtMs());
		Intent fire = shadowOf(alarms().get(0).operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), fire.getComponent().getClassName());
		assertEquals("Rent", ((Bills) fire.getSerializableExtra(NotifyService.INTENT_SEL_OBJ)).getPayItem());
	}

	/** Adds a repeating bill due today through the add screen; returns the unpaid bills' due dates. */
	private List<String> addRepeating(MainActivity2 a, String every, int unit, Calendar until) {
		// A new bill defaults to today as its due date, so every series starts today.
		AddItemActivity add = openAdd(a);
		type(add, R.id.nameET, "Phone");
		type(add, R.id.amountET, "30");
		add.findViewById(R.id.repeatCB).performClick();
		type(add, R.id.repeatEveryET, every);
		((android.widget.Spinner) add.findViewById(R.id.repeatSpin)).setSelection(unit);
		pickDate(add, R.id.uptoBtn, until);
		add.findViewById(R.id.saveBtn).performClick();
		returnResult(a, add);
		List<Bills> bills = new DatabaseHelper(app).getAllBillsByStatus(AppConstants.UNPAID, false);
		// Every row after the first must point to the first row's id as its parent.
		for (Bills b : bills.subList(1, bills.size()))
			assertEquals(bills.get(0).getId(), b.getParent_repeatID());
		return dueDates(bills);
	}

	@Test
	public void monthlyRepeatAddsOneRowPerMonthUntilTheEndDate() {
		MainActivity2 a = launch().get();
		// Monthly until three months on gives today and months 1 to 3, with the end date itself
		// included.
		assertEquals(java.util.Arrays.asList(date(day(Calendar.MONTH, 0)), date(day(Calendar.MONTH, 1)),
				date(day(Calendar.MONTH, 2)), date(day(Calendar.MONTH, 3))),
				addRepeating(a, "1", AppConstants.MONTH, day(Calendar.MONTH, 3)));
		assertEquals(4, alarms().size());
	}

	@Test
	public void everyThreeMonthsRepeatStopsAtTheEndDate() {
		MainActivity2 a = launch().get();
		// Every 3 months until month 7 gives months 0, 3 and 6; month 9 is past the end.
		assertEquals(java.util.Arrays.asList(date(day(Calendar.MONTH, 0)), date(day(Calendar.MONTH, 3)),
				date(day(Calendar.MONTH, 6))),
				addRepeating(a, "3", AppConstants.MONTH, day(Calendar.MONTH, 7)));
		assertEquals(3, alarms().size());
	}

	@Test
	public void everyTwoYearsRepeatStopsAtTheEndDate() {
		MainActivity2 a = launch().get();
		// Every 2 years until year 5 gives years 0, 2 and 4.
		assertEquals(java.util.Arrays.asList(date(day(Calendar.YEAR, 0)), date(day(Calendar.YEAR, 2)),
				date(day(Calendar.YEAR, 4))),
				addRepeating(a, "2", AppConstants.YEAR, day(Calendar.YEAR, 5)));
	}

	@Test
	public void everyTwoWeeksRepeatIsInsertedInOneBatchWithAlarms() {
		MainActivity2 a = launch().get();
		// Two weeks is 14 days, giving days 0, 14, 28 and 42; day 56 is past day 43.
		assertEquals(java.util.Arrays.asList(date(day(Calendar.DATE, 0)), date(day(Calendar.DATE, 14)),
				date(day(Calendar.DATE, 28)), date(day(Calendar.DATE, 42))),
				addRepeating(a, "2", AppConstants.WEEK, day(Calendar.DATE, 43)));
		assertEquals(4, alarms().size());
	}

	@Test
	public void editSavedFromALongPressUpdatesTheRow() {
		Bills b = new Bills();
		b.setPayItem("Water");
		b.setAmount(10);
		b.setCurrency("$");
		b.setDueDate(date(day(Calendar.DATE, 5)));
		// The bill is stored before launch, so the list shows it as its only row.
		long id = new DatabaseHelper(app).insertBill(b);
		MainActivity2 a = launch().get();
		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		// A long press opens the edit screen for that row.
		lv.getChildAt(0).performLongClick();
		AddItemActivity edit = start(a, AddItemActivity.class);
		assertEquals("Water", ((EditText) edit.findViewById(R.id.nameET)).getText().toString());
		type(edit, R.id.nameET, "Water and sewer");
		type(edit, R.id.amountET, "12");
		edit.findViewById(R.id.saveBtn).performClick();
		returnResult(a, edit);

		List<Bills> bills = new DatabaseHelper(app).getAllBillsByStatus(AppConstants.UNPAID, false);
		assertEquals(1, bills.size());
		// Still one row with the same id, so an edit updates the row rather than inserting a new
		// one.
		assertEquals(id, bills.get(0).getId());
		assertEquals("Water and sewer", bills.get(0).getPayItem());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("12.00", ((TextView) row.findViewById(R.id.row_amountTV)).getText().toString());
		assertEquals(1, alarms().size());
	}

	@Test
	public void emptyNameShowsAMessageAndSavesNothing() {
		MainActivity2 a = launch().get();
		// The empty-list area also opens the add screen.
		a.findViewById(R.id.emptyRL).performClick();
		AddItemActivity add = start(a, AddItemActivity.class);
		type(add, R.id.amountET, "5");
		add.findViewById(R.id.saveBtn).performClick();
		idle();
		assertNotNull(add.getSupportFragmentManager().findFragmentByTag("MyDialogMsg"));
		assertEquals(add.getString(R.string.empty_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The message leaves the screen open, and the count below confirms nothing reached the
		// database.
		assertFalse(add.isFinishing());
		assertEquals(0, new DatabaseHelper(app).getBillCount());
	}
}
