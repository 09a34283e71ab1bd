/*
 * Bound service that turns a calendar time and a bill into an alarm by running AlarmTask with
 * itself as the Context. ScheduleClient obtains it through ServiceBinder and calls setAlarm. When
 * it is started, START_STICKY asks the system to recreate it after it is killed.
 */
package com.caltaza.app.billplanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.task.AlarmTask;

import java.util.Calendar;

public class ScheduleService extends Service {

    private final IBinder mBinder = new ServiceBinder();

    public class ServiceBinder extends Binder {
        ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ScheduleService", "Received start id " + startId + ": ");

        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setAlarm(Calendar calendar,Bills bills){

         // run is called directly on the caller's thread, and this method starts no thread of its
         // own.
         new AlarmTask(ScheduleService.this,calendar,bills).run();
    }
}
