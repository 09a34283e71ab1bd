/*
 * Rebuilds bill reminders from the database after the device boots. scheduleAlarms loads upcoming
 * bills, sets one alarm for each up to the AppConstants.DAYSofYEAR cap, and on boot also fires an
 * immediate overdue notice for each overdue bill. setAlarms works out the reminder time from the
 * due date and either hands it to a bound ScheduleClient or runs AlarmTask directly with the given
 * context. The loaded list is kept in the shared AppConstants.resultBillsTemp only while
 * scheduling runs.
 */
package com.caltaza.app.billplanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.service.ScheduleClient;
import com.caltaza.app.billplanner.task.AlarmTask;
import com.caltaza.app.common.AppConstants;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed broadcast is handled; any other action delivered here does
        // nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Set the alarm here.
            Log.d("AfterReBoot", "ReSet Alarms...");
            scheduleAlarms(context, true);

            AppConstants.resultBills = null;
            AppConstants.resultBillsTemp = null;
        }
    }

    public static void scheduleAlarms(Context context, boolean onBoot) {

        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context.getApplicationContext());

            // The list is parked in the shared AppConstants.resultBillsTemp for the length of the
            // loop and nulled afterwards, so code reading it outside this call sees null.
            AppConstants.resultBillsTemp = getUpcomingBills(dbHelper);

            int alarmCount = 0;
            // With more bills than AppConstants.DAYSofYEAR, only the first DAYSofYEAR entries in
            // the order returned get an alarm; an empty list runs the loop zero times.
            if (AppConstants.resultBillsTemp.size() > AppConstants.DAYSofYEAR) alarmCount = AppConstants.DAYSofYEAR;
            else alarmCount = AppConstants.resultBillsTemp.size();

            for (int i = 0; i < alarmCount; ++i) {
                setAlarms(context, AppConstants.resultBillsTemp.get(i), null);
            }

            // After a reboot, unpaid overdue bills get a reminder in the overdue form.
            if (onBoot) {
                // Overdue bills are looked up only when onBoot is true; otherwise only upcoming
                // alarms are set.
                for (Bills bills : getOverdueBills(dbHelper)) showOverdueNotify(context, bills);
            }

            AppConstants.resultBillsTemp = null;      //clear list
            dbHelper.closeDB();

        } catch (Exception e) {
            Log.w("scheduleAlarms", "scheduleAlarms " + e.toString());
        }
    }

    private static List<Bills> getUpcomingBills(DatabaseHelper dbHelper) {

        Calendar cDate = Calendar.getInstance(Locale.getDefault());

        return dbHelper.getUpcomingBills(cDate.getTime(), null, true, false);
    }

    private static List<Bills> getOverdueBills(DatabaseHelper dbHelper) {

        java.util.Date dt = new java.util.Date();
        // The database call takes a java.sql.Date, built here from the current time in
        // milliseconds.
        Date systemDate = new Date(dt.getTime());

        return dbHelper.getOverdueBills(systemDate, false);
    }

    private static void showOverdueNotify(Context context, Bills bills) {

        Calendar cal = Calendar.getInstance();

        // Only hour and minute are zeroed, so the time is today at midnight plus the current
        // seconds and milliseconds, which is already in the past.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        AlarmTask task = new AlarmTask(context, cal, bills, "OverDue");
        task.run();

        Log.d("", "scheduleAlarms " + cal.getTime());
    }

    public static void setAlarms(Context context, Bills bills, ScheduleClient scheduleClient) {

        // The reminder time is the parsed due date moved back remindB4 days, then 10 seconds
        // forward; e.g. a remindB4 of 3 moves a due date on the 10th to the 7th, plus 10 seconds.
        Calendar cal = com.caltaza.app.common.AppConstants.getStringToDate(bills.getDueDate());
        cal.add(Calendar.DATE, -bills.getRemindB4());
        cal.add(Calendar.SECOND, 10);

        // A non-null client must already be connected, because it calls its bound service
        // directly; passing null runs AlarmTask here with the given context instead.
        if (scheduleClient != null) {
            scheduleClient.setAlarmForNotification(cal, bills);
            Log.d("", "set alarm " + cal.getTime());

        } else {
            AlarmTask task = new AlarmTask(context, cal, bills);
            task.run();
            Log.d("", "scheduleAlarms " + cal.getTime());
        }
    }
}
