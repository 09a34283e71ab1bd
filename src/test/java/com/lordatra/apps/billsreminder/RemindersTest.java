package com.lordatra.apps.billsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.receiver.MyScheduleReceiver;
import com.caltaza.app.billplanner.receiver.PkgReceiver;
import com.caltaza.app.billplanner.service.NotifyService;
import com.caltaza.app.billplanner.task.AlarmTask;
import com.caltaza.app.common.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends BillsTestBase {
	private DatabaseHelper db;

	@Before
	public void openDb() {
		db = new DatabaseHelper(app);
	}

	@After
	public void closeDb() {
		db.close();
	}

	@Test
	public void alarmFiringPostsTheReminderWithPaidAndPay() {
		Bills power = bill("Power", 0, "https://pay.example.com/power");
		Notification n = fire(power);
		assertEquals("Power", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("USD 42.50 Due Today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2, n.actions.length);
		assertEquals("Paid", n.actions[0].title);
		assertEquals("Pay", n.actions[1].title);
		// the bill's hour is the hour of the day, also when cal is in the afternoon
		Calendar afternoon = day(2, 0, 0);
		afternoon.add(Calendar.HOUR_OF_DAY, 15);
		new AlarmTask(app, afternoon, power).run();
		assertEquals(day(2, 9, 0).getTimeInMillis(), alarms().get(0).triggerAtTime);
	}

	@Test
	public void paidActionMarksTheBillPaidAndPayOpensItsUrl() throws Exception {
		// Robolectric keeps the Intent object a PendingIntent was made from, so NotifyService's
		// setAction("PAY_INTENT") after making the Paid one turns both into Pay here (a device
		// keeps a copy). Paid is therefore taken from a bill without a URL, which has no Pay.
		Bills b = bill("Power", 0, null);
		fire(b).actions[0].actionIntent.send();
		idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
		MainActivity2 paid = Robolectric.buildActivity(MainActivity2.class, open).create().get();
		assertTrue(paid.isFinishing());
		Bills stored = db.getAllBillsByStatus(1, false).get(0);
		assertEquals(b.getId(), stored.getId());
		assertEquals(AppConstants.getTodayDateToString(), stored.getPaidDate());
		assertNull(shadowOf(notifications()).getNotification((int) b.getId()));

		// Paid handed to the list's fragment while it has its database helper
		MainActivity2 a = launch().get();
		Bills gas = bill("Gas", 1, null);
		a.getIntent().putExtra("makePaid", true).putExtra("billPaid", gas);
		MainActivity2.notifyPaidAction = true;
		((ListviewFragment) a.getSupportFragmentManager().findFragmentByTag("Upcoming")).paidNotifyAction(a);
		assertEquals(2, db.getAllBillsByStatus(1, false).size());
		assertFalse(MainActivity2.notifyPaidAction);

		fire(bill("Phone", 0, "https://pay.example.com/phone")).actions[1].actionIntent.send();
		idle();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://pay.example.com/phone"), view.getData());
	}

	@Test
	public void bootAndTheFirstLaunchArmTheReminders() {
		Bills up = bill("Rent", 3, null);
		bill("Old", -3, null);
		Bills done = bill("Paid", 3, null);
		done.setStatus(AppConstants.PAID);
		db.updateBill(done);

		launch();
		assertEquals(1, alarms().size());
		assertEquals((int) up.getId(), shadowOf(alarms().get(0).operation).getRequestCode());
		am().cancel(alarms().get(0).operation);
		launch(); // same process: AppConstants.isForceStopped is cleared
		assertEquals(0, alarms().size());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// the upcoming bill's reminder, and the overdue one's in AlarmTask's overdue form
		assertEquals(2, alarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			Bills b = (Bills) i.getSerializableExtra(NotifyService.INTENT_SEL_OBJ);
			assertEquals(b.getId() == up.getId() ? null : "OverDue", i.getStringExtra(NotifyService.INTENT_OVERDUE));
			assertFalse(b.getId() == done.getId());
		}
	}

	@Test
	public void packageReplacedOpensTheAppOnlyFromVersion6OrLower() {
		// The manifest's filter takes the package: data the system sends; Robolectric registers
		// manifest receivers by action only, so the match is checked here and onReceive called.
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(replaced, 0);
		assertEquals(1, found.size());
		assertEquals(PkgReceiver.class.getName(), found.get(0).activityInfo.name);

		storedVersion(6);
		new PkgReceiver().onReceive(app, replaced);
		assertEquals(MainActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		storedVersion(7);
		new PkgReceiver().onReceive(app, replaced);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateFromVersion13OrLowerMovesCategoriesToNames() {
		insert(3, null);
		insert(5, "");
		insert(1, "2");
		storedVersion(12);

		// onResume raises the flag (and stores 13) after the first list view was made, so the
		// rewrite runs when the list view is made again, here on Report then back to Upcoming.
		MainActivity2 main = launch().get();
		assertTrue(MainActivity2.isAppUpdated);
		main.selectItem(6);
		idle();
		main.selectItem(1);
		idle();

		assertFalse(MainActivity2.isAppUpdated);
		StringBuilder names = new StringBuilder();
		for (Bills b : db.getAllBillsByStatus(0, false))
			names.append(b.getCategoryName()).append('|');
		assertEquals("Phone|Insurance|Utilities|", names.toString());
	}

	@Test
	public void overdueFormFiresAtItsTimeAndNoUrlMeansNoPay() {
		Bills b = bill("Water", -2, null);
		Calendar at = day(0, 0, 0);
		new AlarmTask(app, at, b, "OverDue").run();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		Notification n = start(shadowOf(alarm.operation).getSavedIntent());
		assertEquals("OverDue: Water", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("USD 42.50 overdue on " + b.getDueDate(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, n.actions.length);

		Bills later = bill("Gas", 4, null);
		assertEquals("USD 42.50 Due on " + later.getDueDate(),
				fire(later).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	// --- helpers ---

	/** Today plus days, at hour:min:00.000. */
	private static Calendar day(int days, int hour, int min) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** An unpaid USD 42.50 bill due today plus days, stored in the database. */
	private Bills bill(String item, int days, String url) {
		Bills b = new Bills();
		b.setPayItem(item);
		b.setAmount(42.5);
		b.setCurrency("USD");
		b.setDueDate(AppConstants.getDateToString(day(days, 0, 0).getTime()));
		b.setHrs(9);
		b.setPaymentURL(url);
		b.setId(db.insertBill(b));
		return b;
	}

	private void insert(int category, String name) {
		Bills b = new Bills();
		b.setPayItem("Bill " + category);
		b.setDueDate(AppConstants.getTodayDateToString());
		b.setCategory(category);
		b.setCategoryName(name);
		db.insertBill(b);
	}

	/** Arms the bill's reminder as the app does and starts NotifyService with its intent. */
	private Notification fire(Bills b) {
		MyScheduleReceiver.setAlarms(app, b, null);
		for (ShadowAlarmManager.ScheduledAlarm a : alarms())
			if (shadowOf(a.operation).getRequestCode() == (int) b.getId())
				return start(shadowOf(a.operation).getSavedIntent());
		throw new AssertionError("no alarm for " + b.getPayItem());
	}

	private Notification start(Intent intent) {
		Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
		Bills b = (Bills) intent.getSerializableExtra(NotifyService.INTENT_SEL_OBJ);
		return shadowOf(notifications()).getNotification((int) b.getId());
	}

	private void storedVersion(int code) {
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("versioncode", code).commit();
	}

	private AlarmManager am() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
