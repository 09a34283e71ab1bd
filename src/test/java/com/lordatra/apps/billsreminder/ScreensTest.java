/*
 * Drives MainActivity2 under Robolectric. Bills are inserted straight through DatabaseHelper, the
 * activity is launched, and the tests read back what drawer tabs, list rows, context menus,
 * dialogs, alarms and started intents show. Helpers flatten a screen into one string: the title,
 * then each row's name and due text ending in '|'. A bill's alarm is found by matching scheduled
 * PendingIntent request codes to the row id that insertBill returned. Picker flows build
 * CalendarActivity from the captured intent, tap a day, and pass its result back with
 * receiveResult.
 */
package com.lordatra.apps.billsreminder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;
import com.ralrazo.mycal.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Lists, mark paid, delete, date picker, About, Share, What's New, Back and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends BillsTestBase {
	@Test
	public void drawerListsShowTheirBillsRowsEmptyTextsAndCounts() {
		// A first activity shows the three empty texts and is then torn down, so the bills seeded
		// next are read by a fresh launch.
		ActivityController<MainActivity2> c = open();
		assertEquals("Overdue: No overdue bills", tab(c.get(), 2));
		assertEquals("Unpaid: No unpaid bills", tab(c.get(), 3));
		assertEquals("Paid: No paid bills", tab(c.get(), 4));
		c.pause().stop().destroy();

		// Due offsets: Water is overdue by 3 days, Rent is due today, Phone in 5 days, Car in 40
		// days; Gas is paid.
		seed("Water", -3);
		seed("Rent", 0);
		seed("Phone", 5);
		seed("Car", 40);
		Bills gas = bill("Gas", -2);
		// Status 1 with yesterday's paid date puts Gas under Paid only, with that date in its row.
		gas.setStatus(1);
		gas.setPaidDate(day(-1));
		new DatabaseHelper(app).insertBill(gas);
		MainActivity2 a = open().get();
		assertEquals("Upcoming: Rent Due Today|Phone Due in 5 days|", shown(a));
		// Upcoming 2 is Rent and Phone. Car, at 40 days, is left out by the default limit but is
		// counted among the 4 unpaid together with overdue Water.
		assertEquals("Upcoming 2|Overdue 1|Unpaid 4|Paid 1|", counts(a));
		assertEquals("Overdue: Water 3 days past due|", tab(a, 2));
		assertEquals("Unpaid: Water 3 days past due|Rent Due Today|Phone Due in 5 days|Car Due in 40 days|", tab(a, 3));
		assertEquals("Paid: Gas Paid on " + day(-1) + "|", tab(a, 4));
		assertEquals("Upcoming: Rent Due Today|Phone Due in 5 days|", tab(a, 1));
	}

	@Test
	public void upcomingWithoutTheMonthLimitShowsEveryLaterBill() {
		seed("Rent", 5);
		seed("Car", 40);
		// With the limit off, Car at 40 days joins Upcoming, unlike in the first test.
		app.getSharedPreferences(AppConstants.SETTINGS_SP, 0).edit().putBoolean(AppConstants.limit, false).commit();
		MainActivity2 a = open().get();
		assertEquals("Upcoming: Rent Due in 5 days|Car Due in 40 days|", shown(a));
		assertEquals("Upcoming 2|Overdue 0|Unpaid 2|Paid 0|", counts(a));
	}

	@Test
	public void markPaidTakesTheDayTappedInThePickerAndCancelsTheAlarm() {
		long rent = seed("Rent", 2), phone = seed("Phone", 3);
		MainActivity2 a = open().get();
		assertTrue(alarmed(rent) && alarmed(phone));
		// An unpaid row offers three items. Mark paid starts the payment-date picker, which payOn
		// answers with day 10 of last month.
		assertEquals(asList("View/Update", "Mark paid", "Delete"), menu(a, 0, "Mark paid"));
		String rentDay = payOn(a, 10);
		assertFalse(alarmed(rent));
		assertEquals("Upcoming: Phone Due in 3 days|", shown(a));

		// View/Update opens AddItemActivity for result. Its paid button returns a result that
		// makes the main screen start the payment-date picker again, answered here with day 11.
		menu(a, 0, "View/Update");
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		AddItemActivity e = Robolectric.buildActivity(AddItemActivity.class, edit.intent).setup().get();
		e.findViewById(R.id.paidBtn).performClick();
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		idle();
		String phoneDay = payOn(a, 11);
		assertFalse(alarmed(phone));
		// The expected order puts Phone, paid on day 11, ahead of Rent, paid on day 10.
		assertEquals("Paid: Phone Paid on " + phoneDay + "|Rent Paid on " + rentDay + "|", tab(a, 4));
		// A paid row's menu has no Mark paid; passing null opens the menu without choosing
		// anything.
		assertEquals(asList("View/Update", "Delete"), menu(a, 0, null));
	}

	@Test
	public void deleteRemovesOneBillAndDeleteAllTheSeriesBillsOfTheTab() {
		long rent = seed("Rent", 1);
		Bills gym = bill("Gym", -2);
		gym.setRepeat(true);
		// The parent is due 2 days ago and so is overdue. Its children reuse the same Bills object
		// with the parent id set and new due dates.
		long parent = new DatabaseHelper(app).insertBill(gym);
		gym.setParent_repeatID(parent);
		gym.setDueDate(day(2));
		long g2 = new DatabaseHelper(app).insertBill(gym);
		gym.setDueDate(day(9));
		long g9 = new DatabaseHelper(app).insertBill(gym);
		ActivityController<MainActivity2> c = open();
		MainActivity2 a = c.get();
		assertTrue(alarmed(rent) && alarmed(g2) && alarmed(g9));

		// Row 0 is Rent, due in 1 day. A single delete asks for confirmation with a Delete button
		// and cancels that bill's alarm.
		menu(a, 0, "Delete");
		confirm("Delete");
		assertEquals("Upcoming: Gym Due in 2 days|Gym Due in 9 days|", shown(a));
		assertFalse(alarmed(rent));

		// Deleting the series from Upcoming removes both children and their alarms. The overdue
		// parent stays, because the delete covers only the tab on show.
		assertEquals(asList("View/Update", "Mark paid", "Delete", "Delete all repeated"), menu(a, 1, "Delete all repeated"));
		confirm("Delete all");
		assertEquals("Upcoming: Create a bill", shown(a));
		assertFalse(alarmed(g2) || alarmed(g9));
		assertEquals("Overdue: Gym 2 days past due|", tab(a, 2));

		// the series delete finishes after a rotation has detached the fragment
		menu(a, 0, "Delete all repeated");
		// The menu just opened is on the Overdue tab, so this deletes the Gym parent, the last
		// bill. The count of 0 shows the delete still completes after recreate.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the tap; the task's end stays queued
		c.recreate();
		idle();
		assertEquals(0, new DatabaseHelper(app).getBillCount());
	}

	@Test
	public void deleteRepeatedBillsTakesOnlyTheSeriesBillsOfTheGivenTab() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Rows: an overdue Other, a paid Other, the Gym parent overdue by 2 days, an unpaid child
		// due in 3 days, and a paid child due 1 day ago.
		db.insertBill(bill("Other", -2));
		Bills otherPaid = bill("Other", -2);
		otherPaid.setStatus(1);
		db.insertBill(otherPaid);
		Bills s = bill("Gym", -2);
		s.setRepeat(true);
		long p = db.insertBill(s);
		s.setParent_repeatID(p);
		s.setDueDate(day(3));
		db.insertBill(s);
		s.setDueDate(day(-1));
		s.setStatus(1);
		db.insertBill(s);

		// Run first so the static overdue count holds a value, which is kept to show that
		// getRepeatedBills leaves it unchanged.
		db.getOverdueBills(new Date(), true);
		int overdue = AppConstants.OVERDUE_BILLS_COUNT;
		// Tab 0 returns the whole series: the parent and both children.
		assertEquals(3, db.getRepeatedBills(p, 0).size());
		assertEquals(overdue, AppConstants.OVERDUE_BILLS_COUNT); // loading a series leaves the count
		assertEquals(1, db.deleteRepeatedBills(p, 4)); // Paid: the paid child
		assertEquals(1, db.deleteRepeatedBills(p, 2)); // Overdue: the parent
		assertEquals(0, db.deleteRepeatedBills(p, 6)); // Report, no list: none
		// Unpaid would also take the overdue parent, but it was deleted a step earlier, so only
		// the child is left.
		assertEquals(1, db.deleteRepeatedBills(p, 3)); // Unpaid: the upcoming child
		assertEquals(2, db.getBillCount()); // the other two stay
		assertFalse(db.isEmpty());
		assertTrue(db.getAllRepeatedBills(true).isEmpty());
	}

	@Test
	public void dueDatePickerPagesMonthsDisablesPastDaysAndReturnsTheTappedDay() {
		MainActivity2 a = open().get();
		// The empty list's emptyRL opens the add screen, whose due-date button starts
		// CalendarActivity.
		a.findViewById(R.id.emptyRL).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		AddItemActivity e = Robolectric.buildActivity(AddItemActivity.class, add.intent).setup().get();
		e.findViewById(R.id.dueDateBtn).performClick();
		IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, pick.intent).setup().get();
		idle();

		assertEquals("Select due date", text(cal, R.id.CalTitleTV));
		assertEquals(13, ((ViewPager) cal.findViewById(R.id.pager)).getAdapter().getCount());
		GridView week = (GridView) cal.findViewById(R.id.gridView2);
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < week.getAdapter().getCount(); i++)
			days.append(((TextView) week.getAdapter().getView(i, null, week)).getText()).append(' ');
		assertEquals("SUN MON TUE WED THU FRI SAT ", days.toString());
		Calendar now = Calendar.getInstance();
		assertEquals(month(now), text(cal, R.id.monthList));
		List<Button> cells = cells(cal);
		// cells leaves padding out, so one button is expected for each day of the current month.
		assertEquals(now.getActualMaximum(Calendar.DATE), cells.size());
		// Each cell's tag is its Date. Days before today are disabled; today and later days are
		// enabled.
		for (Button b : cells)
			assertEquals(((Date) b.getTag()).getDate() >= now.get(Calendar.DATE), b.isEnabled());

		Calendar next = (Calendar) now.clone();
		// Setting the 10th before adding a month gives the 10th of next month, the day tapped
		// below.
		next.set(Calendar.DATE, 10);
		next.add(Calendar.MONTH, 1);
		cal.findViewById(R.id.nxtMonth).performClick();
		idle();
		assertEquals(month(next), text(cal, R.id.monthList));
		// Going back and then forward again returns to next month, whose 10th is a future day and
		// so is enabled.
		cal.findViewById(R.id.preMonth).performClick();
		idle();
		assertEquals(month(now), text(cal, R.id.monthList));
		cal.findViewById(R.id.nxtMonth).performClick();
		idle();
		tap(cal, 10);
		assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
		assertTrue(cal.isFinishing());
		// The picker only sets its result and finishes, so the result is handed to the add screen
		// by hand before its button text is read.
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cal).getResultIntent());
		assertEquals("Due: " + AppConstants.getDateToString(next.getTime()), text(e, R.id.dueDateBtn));
	}

	@Test
	public void aboutShowsTheVersionAndOpensRateDonateLinksAndMail() {
		MainActivity2 a = open().get();
		assertEquals("About: ", tab(a, 8));
		assertEquals("Bills Reminder v1.3", text(a, R.id.ab_title));
		a.findViewById(R.id.abRate).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.lordatra.apps.billsreminder", rate.getDataString());
		// With activity checking on, Robolectric throws when no activity resolves the intent, so
		// the market link fails and the toast shows. Checking is switched off again afterwards.
		shadowOf(app).checkActivities(true);
		a.findViewById(R.id.abRate).performClick();
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(false);

		a.findViewById(R.id.abDonate).performClick();
		idle();
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(d.isShowing());
		((Spinner) d.findViewById(R.id.donateSpin)).setSelection(2);
		// Spinner position 2 gives the 5.00 amount in the donate link; the button dismisses the
		// dialog and starts that link.
		d.findViewById(R.id.donateBtn).performClick();
		idle();
		assertFalse(d.isShowing());
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith(
				"https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=YOUR_PAYPAL_BUSINESS_ID&lc=IN&item_name=Donate&amount=5%2e00&currency_code=USD"));

		int[] links = {R.id.abLike, R.id.abPlus, R.id.abTwit};
		String[] to = {"https://example.com/like", "https://example.com/plus", "https://example.com/twitter"};
		// Each link row opens its address with ACTION_VIEW, in the order of the two arrays.
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			Intent v = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + to[i], v.getAction() + " " + v.getDataString());
		}
		a.findViewById(R.id.abMailus).performClick();
		// Mail us wraps an rfc822 send intent in a chooser; the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Choose an Email client :", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(asList("feedback@example.com"), asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("Bills Reminder: Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void drawerSharesTheAppAndShowsWhatsNew() {
		MainActivity2 a = open().get();
		// Drawer row 9 shares the app through a chooser that wraps a plain-text send.
		drawerRow(a, 9);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Bills Reminder", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
		assertEquals("I'm using Bills reminder! an awesome free bill reminder app! Get the app at "
				+ "https://play.google.com/store/apps/details?id=com.lordatra.apps.billsreminder",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Row 10 shows What's New as a dialog and leaves the Upcoming tab in place.
		drawerRow(a, 10);
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(d.isShowing());
		assertTrue(find(d.getWindow().getDecorView(), app.getString(R.string.watsnew_text)) != null);
		assertEquals("Upcoming", a.getSupportActionBar().getTitle());
	}

	@Test
	public void backReturnsToUpcomingThenASecondPressWithinTwoSecondsCloses() {
		seed("Rent", 2);
		seed("Water", -2);
		MainActivity2 a = open().get();
		assertEquals("Overdue: Water 2 days past due|", tab(a, 2));
		// Back from Overdue and from About both return to Upcoming. On Upcoming the first Back
		// does not finish; a second one, with no clock advance in between, does.
		a.onBackPressed();
		idle();
		assertEquals("Upcoming: Rent Due in 2 days|", shown(a));
		assertEquals("About: ", tab(a, 8));
		a.onBackPressed();
		idle();
		assertEquals("Upcoming: Rent Due in 2 days|", shown(a));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void ratePromptComesAfterSevenLaunchesAndThreeDaysUntilDontAsk() {
		// Seven launches raise launch_count to 7 with no prompt while the stored first launch is
		// recent.
		for (int i = 0; i < 7; i++)
			open();
		assertNull(ShadowDialog.getLatestDialog());
		SharedPreferences rater = app.getSharedPreferences("apprater", 0);
		long first = rater.getLong("date_firstlaunch", 0);
		assertEquals(7, rater.getLong("launch_count", 0));
		// Three days cannot pass here: the first launch's stored time goes three days back.
		rater.edit().putLong("date_firstlaunch", first - TimeUnit.DAYS.toMillis(3)).commit();
		// The eighth launch comes three days after the shifted first launch and shows the rate
		// dialog.
		open();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		View root = d.getWindow().getDecorView();
		assertTrue(find(root, app.getString(R.string.rateTitle)) != null);
		// Tapping don't ask dismisses the dialog. A further launch shows no new dialog and leaves
		// launch_count at 8.
		find(root, app.getString(R.string.dontask)).performClick();
		assertFalse(d.isShowing());
		open();
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals(8, rater.getLong("launch_count", 0));
	}

	// --- helpers

	/** MainActivity2 from the launcher, its update's What's New seen before. */
	private ActivityController<MainActivity2> open() {
		// Without this, an update dialog could be the latest dialog and break the rate-prompt
		// checks.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("versioncode", 13).commit();
		return launch();
	}

	/**
	 * Uses AppConstants' date format, so seeded due dates and the expected Paid on texts are the
	 * same string.
	 */
	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return AppConstants.getDateToString(c.getTime());
	}

	/**
	 * A bill with amount 10; its status is left at the model default, which these tests see as
	 * unpaid.
	 */
	private static Bills bill(String name, int dueIn) {
		Bills b = new Bills();
		b.setPayItem(name);
		b.setAmount(10);
		b.setDueDate(day(dueIn));
		return b;
	}

	/**
	 * Returns insertBill's row id, which alarmed matches against alarm request codes.
	 */
	private long seed(String name, int dueIn) {
		return new DatabaseHelper(app).insertBill(bill(name, dueIn));
	}

	/**
	 * True when any scheduled alarm's PendingIntent has a request code equal to id; the int code
	 * widens to long for the comparison.
	 */
	private boolean alarmed(long id) {
		for (ScheduledAlarm s : alarms())
			if (shadowOf(s.operation).getRequestCode() == id)
				return true;
		return false;
	}

	private static String tab(MainActivity2 a, int row) {
		drawerRow(a, row);
		return shown(a);
	}

	/** The title, then the list's rows or its empty text. */
	private static String shown(MainActivity2 a) {
		StringBuilder sb = new StringBuilder(a.getSupportActionBar().getTitle() + ": ");
		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		// Screens without the list, such as About, give only the title, as in "About: ".
		if (lv == null)
			return sb.toString();
		// A visible emptyRL means the list is empty, so its text stands in for the rows.
		if (a.findViewById(R.id.emptyRL).getVisibility() == View.VISIBLE)
			return sb.append(text(a, R.id.emptyTV)).toString();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built from the adapter with no convert view, so every row is read whether
			// it is on screen or not.
			View r = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) r.findViewById(R.id.row_itemTV)).getText()).append(' ')
					.append(((TextView) r.findViewById(R.id.row_DueInTV)).getText()).append('|');
		}
		return sb.toString();
	}

	private static String counts(MainActivity2 a) {
		ListView d = (ListView) a.findViewById(R.id.listview_drawer);
		StringBuilder sb = new StringBuilder();
		// Drawer positions 1 to 4 hold the Upcoming, Overdue, Unpaid and Paid rows with their
		// count badges; position 0 is skipped.
		for (int i = 1; i <= 4; i++) {
			View row = d.getAdapter().getView(i, null, d);
			sb.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.notificationTV)).getText()).append('|');
		}
		return sb.toString();
	}

	/** Taps the list row, then the context menu item so titled (none for null); the menu's titles. */
	private static List<String> menu(MainActivity2 a, int row, String item) {
		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		// performItemClick takes the child at the row's on-screen index, so the first visible
		// position is subtracted.
		lv.performItemClick(lv.getChildAt(row - lv.getFirstVisiblePosition()), row, row);
		idle();
		AlertDialog m = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = m.getListView().getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++)
			titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
		if (item != null)
			shadowOf(m).clickOnItem(titles.indexOf(item));
		idle();
		return titles;
	}

	private static void confirm(String button) {
		Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
		// The button text is checked first, so a wrong dialog fails the test instead of being
		// confirmed.
		assertEquals(button, b.getText().toString());
		b.performClick();
		idle();
	}

	/** Takes the payment-date picker MyCalendar started, taps the day a month back; its date. */
	private static String payOn(MainActivity2 a, int day) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
		idle();
		assertEquals("Select payment date", text(cal, R.id.CalTitleTV));
		// The picker opens on the current month; one step back shows last month, and tap checks
		// that the chosen day is enabled.
		cal.findViewById(R.id.preMonth).performClick();
		idle();
		tap(cal, day);
		shadowOf(a).receiveResult(started.intent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		idle();
		// The expected date is the given day one month back. On the 20th of a month, day 10 gives
		// the 10th of the previous month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, day);
		c.add(Calendar.MONTH, -1);
		return AppConstants.getDateToString(c.getTime());
	}

	/** The day cells (padding left out) of the calendar page on show. */
	private static List<Button> cells(CalendarActivity cal) {
		ViewPager p = (ViewPager) cal.findViewById(R.id.pager);
		// The page on show is found by the pager's tag pattern combined with its current item.
		Fragment f = cal.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + p.getCurrentItem());
		GridView g = (GridView) f.getView().findViewById(R.id.dateGridView);
		List<Button> out = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			Button b = (Button) g.getChildAt(i).findViewById(R.id.day_gridBtn);
			// Padding cells carry no tag; day cells are tagged with their Date.
			if (b.getTag() != null)
				out.add(b);
		}
		return out;
	}

	private static void tap(CalendarActivity cal, int day) {
		// Date.getDate is the day of the month; the first match is checked as enabled and then
		// tapped.
		for (Button b : cells(cal))
			if (((Date) b.getTag()).getDate() == day) {
				assertTrue(b.isEnabled());
				b.performClick();
				return;
			}
		throw new AssertionError("no day " + day);
	}

	private static String month(Calendar c) {
		// The month name, a tab, then the four-digit year in US English, matching the picker's
		// month label.
		return String.format(Locale.US, "%tB\t%tY", c, c);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view under root showing exactly that text. */
	private static View find(View root, String text) {
		// Depth-first search: the first TextView whose whole text equals text wins; otherwise
		// null.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
