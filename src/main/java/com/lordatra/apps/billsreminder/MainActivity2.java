/*
 * Hosts the app's navigation drawer and swaps the bill lists, report, settings and about screens
 * into one content frame. Drawer clicks, fragment callbacks and the Back key all run the same
 * transaction steps, which record currentPos and set the title from the title array. A launch
 * intent carrying makePaid instead opens a translucent window and hands itself to the list
 * fragment without building the drawer. Resume compares the stored version code with the installed
 * one to decide on a what's-new dialog. Back on Upcoming uses a two-second double-press window
 * together with an interstitial ad.
 */
package com.lordatra.apps.billsreminder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.caltaza.app.billplanner.adapters.MenuListAdapter;
import com.caltaza.app.billplanner.receiver.MyScheduleReceiver;
import com.caltaza.app.common.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity2 extends AppCompatActivity implements CallbackFragmentListener{

	private DrawerLayout mDrawerLayout;
	private ListView 	mDrawerList;
	/**
	 * Drawer position of the shown section; it is also the title index plus one, and it decides
	 * whether Back returns to Upcoming or exits.
	 */
	private int currentPos=AppConstants.ND_UPCOMING;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] title;
	private int[] icon;
    private String[] notifications;
    private MenuListAdapter mMenuAdapter;
    /**
     * One list fragment instance is created in onCreate and reused for Upcoming, Overdue, Unpaid
     * and Paid; only its current position changes.
     */
    private ListviewFragment lvFragment;
    
    private InterstitialAd interstitial;
    /**
     * Time of the last Back press that did not exit; it is zero until then, so the first press
     * never passes the window check.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    int vCode;
	SharedPreferences versionPrefs = null;
    
	/**
	 * Set when the activity is launched with makePaid; being static, it can be read without a
	 * reference to this activity.
	 */
	public static boolean notifyPaidAction=false;
	public static boolean isAppUpdated = false;
	/**
	 * Once an interstitial has been shown, Back on Upcoming exits at once instead of needing a
	 * second press.
	 */
	private boolean isAdSeen =false;
	static final String AD_Interstitial_UNIT_ID = "ca-app-pub-0000000000000000/0000000000" ;

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("MainActivity", "onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("MainActivity", "onResume");
		try{
			// versionPrefs is only assigned on the normal launch path, so the makePaid launch
			// skips the version check.
			if(versionPrefs != null){

				// Fallback when nothing is stored yet, so a first install whose version code is
				// above 6 counts as updated and sees the dialog.
				int versionCode = 6;
				try {
					vCode =  getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					versionCode = versionPrefs.getInt("versioncode",versionCode);
					// Example: with 6 stored and 8 installed, isAppUpdated becomes true and 8 is
					// written, so the next resume compares 8 with 8 and shows nothing.
					if( versionCode < vCode ){

						isAppUpdated = true;
						// commit writes synchronously, so the new code is saved before the dialog
						// appears.
						versionPrefs.edit().putInt("versioncode", vCode).commit();

					}else
						isAppUpdated = false;

					if(isAppUpdated)
						showNewDialog();



				} catch (PackageManager.NameNotFoundException e) {
					Log.e("Mainactivity2-onResume",e.toString());
				}

			}
		}catch(Exception e)
		{
			Log.e("Mainactivity2-onResume",e.toString());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("MainActivity", "onPause");
	}

	@Override
	public void onFragmentCallback(String result,int type) {
		// The type is a drawer position, the same kind of value selectItem takes; result becomes
		// the fragment tag.
		currentPos=type;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft =fragmentManager.beginTransaction();

		// setCurrentPos is only called once bill data and the fragment's database exist; otherwise
		// the fragment goes in with its previous position.
		if (AppConstants.resultBills != null && lvFragment.db != null) {
			lvFragment.setCurrentPos(currentPos);
		}

		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.content_frame, lvFragment, result);
		ft.commit();

		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerList.setItemChecked(currentPos, true);
		// Drawer positions start at 1 because index 0 is the header view, hence the minus one.
		setTitle(title[currentPos - 1]);

	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		
		// The theme must be set before super.onCreate, and passing null discards any saved state,
		// so this path always starts fresh.
		if(getIntent().getBooleanExtra("makePaid", false)){
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			super.onCreate(null);
			notifyPaidAction=true;
			lvFragment = ListviewFragment.newInstance(currentPos);
			// No layout, drawer or ad is set up on this path.
			lvFragment.paidNotifyAction(this);
		}else{

			// Window features must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			lvFragment = ListviewFragment.newInstance(currentPos);
			initViews();

			// Runs only on first creation; after recreation the fragment manager restores the
			// shown fragment, so selecting again and counting a launch are skipped.
			if (savedInstanceState == null) {

				Log.d("MainActivity", "Start");
				selectItem(AppConstants.ND_UPCOMING);
				AppRater.app_launched(this);

			}

			//Admob Intersitial
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(AD_Interstitial_UNIT_ID);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// Set the ad listener.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Tells the user to press Back again; that press exits because isAdSeen is now
					// true.
					Toast.makeText(getApplicationContext(), "Tab back again to exit", Toast.LENGTH_LONG).show();
				}
			});

			// Alarms are rescheduled on a background task, and the flag is cleared so this runs
			// only once per force stop.
			if(AppConstants.isForceStopped)
			{
				AppConstants.isForceStopped = false;
				new SetAlarmAsyncTask().execute("");
			}

			versionPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

			// Let a tap on the action bar title toggle the drawer
			Resources resources = getResources();
			// Looks up the platform's action bar title view id; 0 means this system has no such
			// id.
			int identifier = Resources.getSystem()
					.getIdentifier("action_bar_title", "id", "android");
			if (identifier != 0) {
				// findViewById can return null when the title view is absent; the resulting
				// exception is printed and the tap toggle is skipped.
				try {
					findViewById(identifier).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {

							if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
								mDrawerLayout.closeDrawer(mDrawerList);
							} else {
								mDrawerLayout.openDrawer(mDrawerList);
							}
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

    private void initViews() {
		// Initialize
		mTitle = mDrawerTitle = getTitle();
		
		// Generate title
		title = new String[] {"Upcoming", "Overdue", "Unpaid", "Paid", "Tools", "Report", "Settings", "About", "Share", "What's New" };
		
		// Generate icon
		icon = new int[] {R.drawable.ic_action_forward, R.drawable.ic_action_downward, R.drawable.ic_action_bad, R.drawable.ic_action_good, R.drawable.action_about, R.drawable.ic_menu_chart,
                    R.drawable.action_settings, R.drawable.action_about, R.drawable.ic_menu_share, R.drawable.ic_menu_star
                    };
		
		// Both views come from R.layout.main, so initViews must run after setContentView.
		mDrawerLayout 	= (DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerList 	= (ListView)findViewById(R.id.listview_drawer);
		
		//inflate header view
		View headerView = getLayoutInflater().inflate(R.layout.drawer_list_header, null);
		// The header is not selectable, and it shifts every item position up by one.
		mDrawerList.addHeaderView(headerView, null, false);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Without a drawer layout the toggle is never created; onPostCreate and
		// onConfigurationChanged check the same field before using it.
		if(mDrawerLayout != null){
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_menu);

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
					R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(final View view) {
					super.onDrawerClosed(view);
				}

				public void onDrawerOpened(final View drawerView) {
					super.onDrawerOpened(drawerView);
				}
			};

			mDrawerToggle.syncState();
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
		
		
}	
	
@Override
public boolean onCreateOptionsMenu(final Menu menu) {
	return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(final MenuItem item) {
    // The home button opens or closes the drawer by hand, then falls through to the default
    // handling.
    if (item.getItemId() == android.R.id.home) {

        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }
    
    return super.onOptionsItemSelected(item);
}

private class DrawerItemClickListener implements ListView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// method is different cause i have a header.
		if(position!=AppConstants.ND_BILLS_HEADER && position!=AppConstants.ND_SETTINGS_FOOTER){
			
		// Header and footer positions are ignored, and Share and What's New run an action without
		// changing the section or currentPos.
		if (position == AppConstants.ND_SHARE) {
			shareApp();
		} else if (position == AppConstants.ND_NEW) {
			showNewDialog();
			
		} else
			selectItem(position);
		}
	}
	
}

/**
 * Records the position, replaces the content frame for known sections, commits, checks the drawer
 * item, sets the title and closes the drawer.
 */
public void selectItem(final int position) {

	currentPos=position;
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction ft =fragmentManager.beginTransaction();

	switch (position) {

		case AppConstants.ND_UPCOMING:

			if (AppConstants.resultBills != null && lvFragment.db != null)
				lvFragment.setCurrentPos(position);

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, lvFragment, "Upcoming");

			break;

		case AppConstants.ND_OVERDUE:
			if (AppConstants.resultBills != null && lvFragment.db != null)
				lvFragment.setCurrentPos(position);

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, lvFragment, "Upcoming");

			break;
		case AppConstants.ND_UNPAID:
			if (AppConstants.resultBills != null && lvFragment.db != null)
				lvFragment.setCurrentPos(position);

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, lvFragment, "Upcoming");

			break;
		case AppConstants.ND_PAID:
			if (AppConstants.resultBills != null && lvFragment.db != null)
				lvFragment.setCurrentPos(position);

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, lvFragment, "Upcoming");
			break;

		// Report, Settings and About get new fragment instances each time; every section uses the
		// tag "Upcoming".
		case AppConstants.ND_REPORT:
			ReportFragment mf = new ReportFragment();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, mf, "Upcoming");
			break;

		case AppConstants.ND_SETTINGS:
			SettingsActivity settings = new SettingsActivity();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, settings, "Upcoming");
			break;
		case AppConstants.ND_ABOUT:
			AboutActivity about = new AboutActivity();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, about, "Upcoming");
			break;

		// Any other position commits an empty transaction but still checks the item and sets
		// title[position - 1].
		default:
			break;
	}

	ft.commit();
	mDrawerList.setItemChecked(position, true);
	setTitle(title[position - 1]);

	if (mDrawerLayout != null) {
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}


@Override
protected void onPostCreate(final Bundle savedInstanceState) {
	super.onPostCreate(savedInstanceState);
	if(mDrawerLayout != null){
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
}

@Override
public void onConfigurationChanged(final Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	if(mDrawerLayout != null){
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
}

@Override
protected void onDestroy() {
	super.onDestroy();
	Log.d("MainActivity", "onDestroy");

	// Static bill results and the selected bill are cleared so a later instance does not reuse
	// this one's data.
	AppConstants.resultBills =null;
	AppConstants.selBillItem =null;

}

@Override
public void setTitle(final CharSequence title) {
	// Keeps the last title in mTitle; an action bar must exist, since getSupportActionBar is
	// dereferenced.
	mTitle = title;
	getSupportActionBar().setTitle(mTitle);
}
 
public void setCount(){
	// Counts fill the first four drawer rows and the other entries are blank; the adapter is
	// rebuilt on every call, so call this after counts change.
	notifications= new String[] {""+AppConstants.UPCOMING_BILLS_COUNT, ""+ AppConstants.OVERDUE_BILLS_COUNT, ""+AppConstants.UNPAID_BILLS_COUNT, ""+AppConstants.PAID_BILLS_COUNT, "", "","" };
	// initializing drawer item adapter
	mMenuAdapter = new MenuListAdapter(this, title, notifications, icon);
	// set adapter to the ListView
	mDrawerList.setAdapter(mMenuAdapter);
}

	@Override
	public void onBackPressed() {
		// Back from any other section returns to Upcoming first, so the app only exits from
		// Upcoming.
		if(currentPos!=AppConstants.ND_UPCOMING)
		{
			currentPos=AppConstants.ND_UPCOMING;
			selectItem(currentPos);
		}else{


			// Example: a non-exiting press at 10000 ms stores 10000; a press at 11500 ms exits
			// because 12000 > 11500, while one at 12500 ms does not and restarts the window.
			if(mBackPressed + TIME_INTERVAL > System.currentTimeMillis() || isAdSeen) {
				super.onBackPressed();
				return;
			}

			// If the ad has not loaded, nothing is shown and the press only starts the window.
			displayInterstitial();

			mBackPressed = System.currentTimeMillis();
		}

	}

		// Invoke displayInterstitial() when you are ready to display an interstitial.
		public void displayInterstitial() {
			// The null check covers the makePaid path, where no ad is created.
			if (interstitial != null &&interstitial.isLoaded()) {
				interstitial.show();
				isAdSeen=true;
			}
		}

	public void shareApp(){
		// The store link is built from the package name at runtime.
		String shareBody = "I'm using Bills reminder! an awesome free bill reminder app! Get the app at https://play.google.com/store/apps/details?id="+getPackageName();

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Bills Reminder");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		// createChooser shows the app picker even when the user has a default handler for
		// ACTION_SEND.
		startActivity(Intent.createChooser(sharingIntent, "Share Bills Reminder"));

	}
	
	 // whats new dialog, shown when the app has been updated
	 private void showNewDialog() {
		    
		    // Used both by the update check in onResume and by the drawer's What's New row.
		    SumDialogFragment newDialog = SumDialogFragment.newInstance(AppConstants.whatsNew);
		    newDialog.show(getSupportFragmentManager(), "dialog");
		    
		 }


	/**
	 * Runs alarm scheduling off the main thread; only doInBackground does work, and the other
	 * callbacks are empty.
	 */
	private class SetAlarmAsyncTask extends AsyncTask<String, Void, String> {
		@Override protected void onPreExecute() {
		}
		@Override protected String doInBackground(final String... params) {
			MyScheduleReceiver.scheduleAlarms(getApplicationContext(), false);
			// Clears the temporary bill cache after the alarms are rescheduled.
			AppConstants.resultBillsTemp = null;

			return "";
		}
		@Override protected void onProgressUpdate(final Void... values) {
		}
		@Override protected void onPostExecute(final String result) {
		}
	}
}
