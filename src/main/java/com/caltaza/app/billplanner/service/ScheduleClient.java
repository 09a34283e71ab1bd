package com.caltaza.app.billplanner.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.caltaza.app.billplanner.model.Bills;

import java.util.Calendar;

/**
 * Binds to ScheduleService. Call doBindService and wait for onServiceConnected before
 * setAlarmForNotification, because mBoundService stays null until then.
 */
public class ScheduleClient{

    private ScheduleService mBoundService;
    private Context mContext;
    private boolean mIsBound;

    /**
     * Creates a new service client that can send commands to a scheduler service.
     * However, it is necessary to call {@link #doBindService()} before sending commands.
     *
     * @param context A {@link Context} required to establish the service connection
     */
    public ScheduleClient(Context context) {
        mContext = context;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBoundService = ((ScheduleService.ServiceBinder)service).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Alarm calls fail until the system reconnects the service.
            mBoundService = null;
        }
    };

    public void doBindService() {
        // Records whether binding succeeded, so doUnbindService unbinds only a connection that
        // exists.
        mIsBound = mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets the alarm that notifies when a reminder is due.
     *
     * To set the alarm, you need to supply a {@link Calendar}. The calendar
     * will include the date and time at which this alarm becomes active.
     *
     * @param cal
     */
    public void setAlarmForNotification(Calendar cal,Bills bills){
        // Throws if the service is not connected yet or has disconnected.
        mBoundService.setAlarm(cal,bills);
    }

    public void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }
}
