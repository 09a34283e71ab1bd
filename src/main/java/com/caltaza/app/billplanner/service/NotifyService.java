/*
 * When a start intent has INTENT_NOTIFY set to true, posts a notification for the bill it carries
 * and then calls stopSelf. onStartCommand stores the overdue label in the isOverDue field and
 * passes the Bills object to showNotification. That method picks upcoming or overdue wording, adds
 * a tap intent that opens MainActivity2, a Paid broadcast action, and a Pay action when the bill
 * has a payment link. The bill id, cast to int, is both the notification id and the request code
 * of every PendingIntent, so all of them are tied to one bill.
 */
package com.caltaza.app.billplanner.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.lordatra.apps.billsreminder.MainActivity2;
import com.lordatra.apps.billsreminder.R;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

import java.util.Date;

public class NotifyService extends Service {

    /**
     * Extra keys read by onStartCommand: a boolean that must be true for a notification to be
     * posted, an optional label that switches to the overdue wording, and the Bills object itself.
     */
    public static final String INTENT_NOTIFY = "com.caltaza.app.billplaner.service.INTENT_NOTIFY";
    public static final String INTENT_OVERDUE = "com.caltaza.app.billplaner.service.INTENT_OVERDUE";
    public static final String INTENT_SEL_OBJ = "com.caltaza.app.billplaner.service.INTENT_SEL_OBJ";

  /**
   * Reset on every notify start from INTENT_OVERDUE and null when that extra is absent;
   * showNotification reads it instead of taking a parameter, so it must be set first.
   */
  private String isOverDue=null;

    private final IBinder mBinder = new ServiceBinder();
    private NotificationManager mNM;

    /**
     * getService is package-private, so only code in this package can reach the service through
     * the binder.
     */
    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");

        // Fetched once here; showNotification relies on it being set before any start command
        // runs.
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);


        try {
            Bundle bundle = intent.getExtras();
             boolean isNotify=intent.getBooleanExtra(INTENT_NOTIFY,false);

            if(isNotify)
            {
                isOverDue=intent.getStringExtra(INTENT_OVERDUE);
                Bills selectedBills=(Bills)intent.getSerializableExtra(INTENT_SEL_OBJ);
                showNotification(selectedBills);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The system does not recreate the service after killing it unless start requests are
        // still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void showNotification(Bills selectedBills) {

        try {
            String contentTitle = null, contentText = null;
        if(isOverDue==null)      //if overdue is null, it's an upcoming bill
        {
            contentTitle=selectedBills.getPayItem();
            // Zero from getDateDiff gives the "Due Today" text and any other value shows the
            // stored due date; e.g. currency "USD" and amount 12.5 give "USD 12.50 Due Today".
            long diff=AppConstants.getDateDiff(selectedBills.getDueDate(),AppConstants.getDateToString(new Date()));
            if(diff==0)
                contentText = selectedBills.getCurrency()+" "+selectedBills.getAmount() + " Due Today";
            else
                contentText = selectedBills.getCurrency()+" "+selectedBills.getAmount() + " Due on " + selectedBills.getDueDate();
        }
        else        //if overdue is populated, build overdue bill label
        {
            // The label is put in front of the item name, e.g. "OverDue" and "Rent" give "OverDue:
            // Rent".
            contentTitle=isOverDue+": "+selectedBills.getPayItem();
            contentText =selectedBills.getCurrency()+" "+selectedBills.getAmount()+ " overdue on " + selectedBills.getDueDate();
        }

        Intent intent = new Intent(this, MainActivity2.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Builds the back stack declared as MainActivity2's parents, so Back from the opened
        // screen follows it. Using the bill id as the request code keeps one PendingIntent per
        // bill, and FLAG_UPDATE_CURRENT refreshes its extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity2.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) selectedBills.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent notifyIntent=new Intent(AppConstants.PAID_INTENT);
        // Restricting the broadcast to this package delivers the bill extra only to receivers in
        // this app.
        notifyIntent.setPackage(getPackageName());

        notifyIntent.putExtra("MyBill", selectedBills);
        PendingIntent makePaidRPendingIntent = PendingIntent.getBroadcast(this, (int) selectedBills.getId(),
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(contentTitle)
        .setContentText(contentText)
        .setSmallIcon(R.drawable.ic_logo_notify)
        .setContentIntent(resultPendingIntent)
        .setSound(soundUri)
        .addAction(R.drawable.ic_action_good, "Paid",makePaidRPendingIntent);


        if(selectedBills.getPaymentURL()!=null)
        {
            // The Paid PendingIntent has already captured its own copy of notifyIntent, so
            // changing the action here does not affect it. The different action also keeps the Pay
            // PendingIntent distinct, even though it uses the same request code.
            notifyIntent.setAction(AppConstants.PAY_INTENT);
            PendingIntent makePayRPendingIntent = PendingIntent.getBroadcast(this, (int) selectedBills.getId(),
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.addAction(R.drawable.ic_action_pay, "Pay",makePayRPendingIntent);
        }

        mBuilder.setAutoCancel(true);
        // Because the bill id is the notification id, a new reminder for the same bill replaces
        // the one still shown; ids beyond int range wrap around.
        mNM.notify((int) selectedBills.getId(), mBuilder.build());

            // The service stops once the notification is posted, so each further notification
            // needs a new start command.
            stopSelf();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
