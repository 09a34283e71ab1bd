/*
 * When this package has been replaced by an update, reads the stored "versioncode" from the
 * app-named private preferences and launches MainActivity2 in a new task if that value is 6 or
 * lower. Other broadcast actions are ignored, and any exception during the check is logged and
 * dropped.
 */
package com.caltaza.app.billplanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PkgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {

            Log.d("AfterUpdate", "open app...");
            SharedPreferences appPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if(appPref != null) {
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    // A missing key reads as 6, so an install that never stored a version also
                    // opens the app; a stored 7 or higher skips the launch.
                    int cVersion = appPref.getInt("versioncode", 6);
                    if (cVersion<= 6) {
                        Intent i = new Intent();
                        i.setClassName("com.lordatra.apps.billsreminder", "com.lordatra.apps.billsreminder.MainActivity2");
                        // A receiver has no activity task of its own, so NEW_TASK is needed to
                        // start the activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                } catch (Exception e) {
                    Log.e("AfterUpdate", "open app...Error");
                }
            }
        }
    }
}
