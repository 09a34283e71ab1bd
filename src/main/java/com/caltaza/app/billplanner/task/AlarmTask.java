/*
 * Schedules one alarm that later starts NotifyService for a single bill, at the moment held in the
 * given Calendar. run builds an intent carrying the notify flag and the bill. With an overdue
 * string it fires at cal exactly as passed; without one it first replaces cal's hour and minute
 * with the bill's own time. In both cases any earlier alarm for the same bill is cancelled before
 * the new one is set.
 */
package com.caltaza.app.billplanner.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.service.NotifyService;

import java.util.Calendar;

public class AlarmTask implements Runnable {
	
	private final Context context;
	private final AlarmManager am;
	private final Calendar cal;
	/**
	 * Stays null with the three-argument constructor, which sends run down the branch that takes
	 * the time of day from the bill.
	 */
	private String overDue=null;
	private Bills bill;
	
	
	public AlarmTask(Context context,Calendar cal, Bills bill) {		
		 this.context=context;
	     am=(AlarmManager)(this.context.getSystemService(Context.ALARM_SERVICE));
	     this.cal=cal;
	     this.bill=bill;
	     
	     }
	
	public AlarmTask(Context context,Calendar cal, Bills bill,String overDue) {
		 this.context=context;
	     am=(AlarmManager)(this.context.getSystemService(Context.ALARM_SERVICE));
	     this.cal=cal;
	     this.bill=bill;
	     this.overDue=overDue;
	    }

	@Override
	public void run() {
		try {
		 final Intent intent = new Intent(context, NotifyService.class);
         intent.putExtra(NotifyService.INTENT_NOTIFY, true);
         intent.putExtra(NotifyService.INTENT_SEL_OBJ, bill);
	 
		if(this.overDue!=null){		 
         intent.putExtra(NotifyService.INTENT_OVERDUE, this.overDue);
         // The request code is the bill id, so each bill gets its own PendingIntent, and cancel
         // removes only that bill's earlier alarm.
         PendingIntent sender = PendingIntent.getService(context, (int)bill.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
         am.cancel(sender);
        // From API 21, setAlarmClock gives an exact alarm; older devices fall back to set with
        // RTC, which does not wake the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
          am.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), sender), sender);	
        }
        else{
          am.set(AlarmManager.RTC,cal.getTimeInMillis(),sender);
          }
		}else{
		// Writes into the caller's Calendar, so only its date part survives from the input;
		// seconds are left as they were.
		cal.set(Calendar.HOUR_OF_DAY,bill.getHrs());
		cal.set(Calendar.MINUTE,bill.getMins());
		PendingIntent sender = PendingIntent.getService(context, (int)bill.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				am.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), sender), sender);
		     }
			else{
			     am.set(AlarmManager.RTC,cal.getTimeInMillis(),sender);
			    }
		}
		} catch (Exception e) {
            e.printStackTrace();
        }		
	}

}
