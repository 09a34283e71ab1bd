package com.lordatra.apps.billsreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.caltaza.app.billplanner.service.ScheduleService;
import com.caltaza.app.common.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.TimeZone;

/**
 * The host's part for the tests: UTC, AppConstants' statics back to their first values (one
 * class loader serves many tests), ScheduleService's binder handed to bindService (Robolectric binds no
 * service by itself), and AsyncTasks run on the calling thread.
 */
public abstract class BillsTestBase {
	protected Application app;

	private TimeZone zone;

	@Before
	public void hostSetUp() {
		// day counts in the app come from midnights; UTC keeps them whole on any machine
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = RuntimeEnvironment.getApplication();
		AppConstants.resultBills = null;
		AppConstants.selBillItem = null;
		AppConstants.billItem = null;
		AppConstants.selLimit = true;
		AppConstants.timeHrs = 8;
		AppConstants.timeMIN = 0;
		AppConstants.isForceStopped = true;
		MainActivity2.isAppUpdated = false;
		MainActivity2.notifyPaidAction = false;
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.setupService(ScheduleService.class).onBind(null));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void zoneBack() {
		TimeZone.setDefault(zone);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a drawer row; row 0 is the header. */
	protected static void drawerRow(MainActivity2 a, int position) {
		ListView drawer = (ListView) a.findViewById(R.id.listview_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	/** The alarms set, by any context of the app. */
	protected List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** MainActivity2 started as the launcher starts it. */
	protected ActivityController<MainActivity2> launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity2.class.getName());
		ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, i).setup();
		idle();
		return c;
	}
}
