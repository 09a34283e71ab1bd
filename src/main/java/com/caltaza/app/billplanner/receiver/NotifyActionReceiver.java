/*
 * Handles the action buttons of a bill notification, with the bill arriving as the "MyBill" extra.
 * The paid action opens MainActivity2 with the bill and a makePaid flag, and any other action
 * opens the bill's payment link in a viewer when one is set; both then close the notification
 * shade.
 */
package com.caltaza.app.billplanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lordatra.apps.billsreminder.MainActivity2;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

public class NotifyActionReceiver extends BroadcastReceiver {
	public MainActivity2 mainActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bills bills=(Bills) intent.getSerializableExtra("MyBill");

		// The action is matched case-insensitively, and anything other than PAID_INTENT, such as
		// PAY_INTENT, takes the else branch.
		if (intent.getAction().equalsIgnoreCase(AppConstants.PAID_INTENT)) {

			Intent i = new Intent();
			i.setClassName("com.lordatra.apps.billsreminder", "com.lordatra.apps.billsreminder.MainActivity2");
			// NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
			// reuses a running MainActivity2 by clearing activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			i.putExtra("billPaid", bills);
			i.putExtra("makePaid", true);
			context.startActivity(i);

			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		} else {

			Log.i("NotifyActionPayReceiver", AppConstants.PAY_INTENT);

			String paymentURL=bills.getPaymentURL();

			// With no link set, nothing is opened, but the shade still closes.
			if(paymentURL!=null)
			{
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse(paymentURL));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}


			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		}
	}

}
