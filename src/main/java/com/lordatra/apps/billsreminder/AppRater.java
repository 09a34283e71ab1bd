/*
 * Decides on each app start whether to ask the user to rate the app, and builds that prompt in
 * code. app_launched counts launches and stores the first-launch time in the "apprater"
 * preferences. Once both thresholds are met it shows the dialog, unless the "dontshowagain" flag
 * is set. showRateDialog offers three buttons: open the store listing, close for now, or set that
 * flag through the shared editor. Its strings and package name come from static fields that only
 * app_launched sets, so that call must come first.
 */
package com.lordatra.apps.billsreminder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	private final static String APP_TITLE = "Bill Planner V1.0";
	private static String APP_PNAME;
	
	/**
	 * Set by app_launched and read by showRateDialog for its title and message strings.
	 */
	static Context con;
	
	public static void app_launched(Context mContext) {
		con = mContext;
		APP_PNAME = con.getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the user picks don't-ask, nothing is counted or written any more.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		// Increment launch counter
		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch has been recorded, so the current time is stored on the very
		// first counted launch.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Three days in milliseconds is 3 * 24 * 60 * 60 * 1000 = 259,200,000, which fits in
			// an int. The prompt first appears on the seventh launch if three days have passed, or
			// else on the first later launch when they have.
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// The dialog does not block, so this commits the count before any button is pressed; the
		// don't-ask button later commits again through the same editor.
		editor.commit();
	}   

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setPadding(20, 20, 20, 20);
		tv.setTextSize(19f);
		tv.setText(con.getResources().getString(R.string.rateTitle));
		ll.addView(tv);

		// Add Separation line
		View vt = new View(mContext);
		vt.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		vt.setBackgroundColor(mContext.getResources().getColor(R.color.blue_ActionBar));
		ll.addView(vt);

		tv = new TextView(mContext);
		tv.setPadding(8, 8, 8, 8);
		tv.setTextSize(16f);
		tv.setText(con.getResources().getString(R.string.rateMsg));
		ll.addView(tv);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);		

		LinearLayout licon = new LinearLayout(mContext);
		licon.setLayoutParams(params);
		licon.setBackgroundColor(mContext.getResources().getColor(R.color.Balck_80));
		licon.setOrientation(LinearLayout.HORIZONTAL);
		
		// Zero width with weight 1 makes the three buttons share the row equally.
		LayoutParams iconparams = new LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		Button b1 = new Button(mContext);
		b1.setLayoutParams(iconparams);
		b1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_selector));
		b1.setText(mContext.getResources().getString(R.string.rateit));
		b1.setTextColor(mContext.getResources().getColor(R.color.WHITE));
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});

		licon.addView(b1);


		// Thin vertical divider between buttons
		LayoutParams lineparams = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		View v = new View(mContext);
		v.setLayoutParams(lineparams);
		v.setBackgroundColor(mContext.getResources().getColor(R.color.BLACK));
		licon.addView(v);

		Button b2 = new Button(mContext);
		b2.setLayoutParams(iconparams);
		b2.setTextColor(mContext.getResources().getColor(R.color.WHITE));
		b2.setText(mContext.getResources().getString(R.string.asklater));
		b2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_selector));
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asking later only closes the dialog, so with the counters past their thresholds
				// it appears again on the next launch.
				dialog.dismiss();
			}
		});
		licon.addView(b2);

		v = new View(mContext);
		v.setLayoutParams(lineparams);
		v.setBackgroundColor(mContext.getResources().getColor(R.color.BLACK));
		licon.addView(v);

		Button b3 = new Button(mContext);
		b3.setLayoutParams(iconparams);
		b3.setTextColor(mContext.getResources().getColor(R.color.WHITE));
		b3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_selector));
		b3.setText(mContext.getResources().getString(R.string.dontask));
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null editor is allowed; the button then only closes the dialog.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		
		licon.addView(b3);



		ll.addView(licon);

		dialog.setContentView(ll);
		dialog.show();
	}           
}
