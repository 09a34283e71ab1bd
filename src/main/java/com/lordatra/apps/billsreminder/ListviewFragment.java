/*
 * Shows one filtered list of bills (upcoming, overdue, unpaid or paid), picked by currentPos, and
 * handles adding, editing, paying and deleting them. Every view shares the static
 * AppConstants.resultBills list, which the adapter wraps. Queries clear and refill that list in
 * place, so the adapter always sees current rows. Add and view/edit go through AddItemActivity
 * with request codes 0 and 1, and a chosen payment date comes back as request code 2. Each change
 * is written through DatabaseHelper, alarms are set or cancelled, and the list and drawer counts
 * are refreshed. Repeating bills are expanded into dated copies that point to the first row's id;
 * alarms for day and week copies are set in DBTask, and a whole series is deleted in
 * DeleteAsyncTask.
 */
package com.lordatra.apps.billsreminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltaza.app.billplanner.adapters.ResLVadapter;
import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.billplanner.receiver.MyScheduleReceiver;
import com.caltaza.app.billplanner.service.NotifyService;
import com.caltaza.app.billplanner.service.ScheduleClient;
import com.caltaza.app.common.AppConstants;
import com.ralrazo.mycal.MyCalendar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ListviewFragment extends Fragment {
	/**
	 * Holds one of the AppConstants.ND_* navigation values. It chooses the query that fills the
	 * list and the empty-view text, and it is passed to the repeated-bill delete calls.
	 */
	int currentPos = 0;
	/**
	 * Sent as the VIEW_EDIT extra when an existing bill is opened; add() sends false for the same
	 * extra.
	 */
	boolean IS_VIEW_EDIT = true;
	private ListView rtLV;
	String[] currencySymbolArray;
	private ResLVadapter mAdapter;
	private ScheduleClient scheduleClient;
	DatabaseHelper db;


	/**
	 * Both are set in onActivityCreated, to now and to one month ahead, and form the window for
	 * the upcoming query. They must be set before selectItem or getCount runs. They are not moved
	 * later, so the window stays fixed for the life of the fragment.
	 */
	Calendar nowCal, plusOneCal;
	/**
	 * True only for a plain tap. onCreateContextMenu then inflates the action menu; a long press,
	 * which leaves this false, opens the bill form directly.
	 */
	boolean isShort;
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView adView;
	View rootView;
	/**
	 * Every ad call in this class checks this flag first, so while it is false adView stays null
	 * and no ad is loaded.
	 */
	boolean adsEnabled = false;

	/**
	 * Once a payment date has been picked, updateBill uses it for later paid marks instead of the
	 * current time. paidDate starts at now and is the date the picker opens on.
	 */
	Date userSelectedDateType, paidDate;
	MyCalendar mCal, pCal;

	/**
	 * Sets currentPos straight on the new instance, before it is attached, so onActivityCreated
	 * loads that view.
	 */
	public static ListviewFragment newInstance(int currentPos) {
		ListviewFragment frag = new ListviewFragment();
		frag.currentPos = currentPos;
		return frag;
	}

	public ListviewFragment() {

	}

	boolean isBound = false;
	/**
	 * Custom toast built once in initViews. showToastMsg rewrites its text view for each message.
	 */
	Toast toast;
	TextView toastMsgTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d("ListviewFragment", "onCreateView");
		mActivity = getActivity();
		setHasOptionsMenu(true);
		getActivity().setProgressBarIndeterminateVisibility(false);
		// The stored currency index selects from this array, so it must stay within the array's
		// bounds.
		currencySymbolArray = getActivity().getResources().getStringArray(R.array.CurrencySymbols);
		SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences(AppConstants.SETTINGS_SP, Context.MODE_PRIVATE);
		AppConstants.selCurrencyIndex = settings.getInt(AppConstants.CurrencySP, 0);
		AppConstants.selCurrency = currencySymbolArray[AppConstants.selCurrencyIndex];
		AppConstants.selRemindB4 = settings.getInt(AppConstants.DefaultRemindB4SP, 0);
		AppConstants.timeHrs = settings.getInt(AppConstants.timeHrsSP, AppConstants.timeHrs);
		AppConstants.timeMIN = settings.getInt(AppConstants.timeMinSP, AppConstants.timeMIN);
		AppConstants.selLimit = settings.getBoolean(AppConstants.limit, AppConstants.selLimit);

		rootView = inflater.inflate(R.layout.listview_fragment, container, false);
		// Inflates the toast layout; the toastMsgTV found in it becomes the text holder for the
		// custom toast.
		View view = inflater.inflate(R.layout.toast, (ViewGroup) getActivity().findViewById(R.id.toastLL));
		initViews(rootView, view);
		// a view made again before onDestroy releases the binding and helper of the one before
		if (scheduleClient != null) {
			scheduleClient.doUnbindService();
		}
		if (db != null) {
			db.closeDB();
		}
		scheduleClient = new ScheduleClient(getActivity());
		scheduleClient.doBindService();
		db = new DatabaseHelper(getActivity().getApplicationContext());

		// One-time migration after an update. When the stored versioncode is 13 or less (12 if
		// absent), category indexes in bills are replaced by category names, matching index i to
		// the i-th name in queryCategoryList. The flag is cleared only when that branch finishes,
		// so a thrown exception leaves it set and the migration runs again on the next view
		// creation.
		if (MainActivity2.isAppUpdated) {
			try {
				int versionCode = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getInt("versioncode", 12);
				if (versionCode <= 13) {
					db.updateNullCategoryName();
					AddItemActivity.getCatList(getActivity().getApplicationContext());

					if (AppConstants.queryCategoryList != null)
						for (int i = 0; i < AppConstants.queryCategoryList.size(); i++) {
							db.replaceIndexToCategoryName(AppConstants.queryCategoryList.get(i), i);
						}
					MainActivity2.isAppUpdated = false;
				}
			} catch (Exception e) {
				Log.w("listViewFragment", "replaceIndexToCategoryName " + e.toString());
			}
		}

		mAdapter = new ResLVadapter(getActivity(), AppConstants.resultBills);
		return rootView;
	}

	TextView emptyTV;
	RelativeLayout emptyRL;

	/**
	 * Builds the long-duration custom toast. When ads are on, it hides the ad view until an ad has
	 * loaded.
	 */
	private void initViews(View rootView, View layout) {
		rtLV = (ListView) rootView.findViewById(R.id.resultLV);
		emptyTV = (TextView) rootView.findViewById(R.id.emptyTV);
		emptyRL = (RelativeLayout) rootView.findViewById(R.id.emptyRL);
		toastMsgTV = (TextView) layout.findViewById(R.id.toastMsgTV);
		toast = new Toast(getActivity().getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		if (adsEnabled) {
			adView = (AdView) rootView.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("ListviewFragment", "onActivityCreated");
		// Calendar.add clamps the day, so a start on the 31st of January gives a window end on the
		// last day of February.
		nowCal = Calendar.getInstance(Locale.getDefault());
		plusOneCal = Calendar.getInstance(Locale.getDefault());
		plusOneCal.add(Calendar.MONTH, 1);
		registerForContextMenu(rtLV);
		// A tap marks isShort and opens the context menu for that row, so taps and long presses
		// both pass through onCreateContextMenu.
		rtLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isShort = true;
				getActivity().openContextMenu(view);
			}
		});

		paidDate = new Date(new java.util.Date().getTime());
		mCal = new MyCalendar(getActivity(), 0);

		// Cleared so that no selection from an earlier screen is acted on before a row is picked.
		AppConstants.selBillItem = null;
		// selectItem fills resultBills first, creating it if it is null. The adapter is then given
		// that same list object; later refreshes change it in place, so this adapter keeps seeing
		// current data.
		selectItem(currentPos);
		mAdapter = new ResLVadapter(getActivity(), AppConstants.resultBills);
		rtLV.setAdapter(mAdapter);
		refreshDrawerNotify();
	}

	/**
	 * The placeholder shows when the list is null or empty. Only the upcoming view makes it
	 * clickable (to add a bill); the other views clear the listener so a click handler set on
	 * upcoming does not carry over.
	 */
	private void setEmptyView() {
		if (AppConstants.resultBills == null || AppConstants.resultBills.size() <= 0) {
			emptyRL.setVisibility(View.VISIBLE);
			switch (currentPos) {
				case AppConstants.ND_UPCOMING:
					emptyTV.setText("Create a bill");
					emptyRL.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							add();
						}
					});
					break;
				case AppConstants.ND_OVERDUE:
					emptyTV.setText("No overdue bills");
					emptyRL.setOnClickListener(null);
					break;
				case AppConstants.ND_UNPAID:
					emptyTV.setText("No unpaid bills");
					emptyRL.setOnClickListener(null);
					break;
				case AppConstants.ND_PAID:
					emptyTV.setText("No paid bills");
					emptyRL.setOnClickListener(null);
					break;
				default:
					break;
			}
		} else {
			emptyRL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ListviewFragment", "onDestroy");
		scheduleClient.doUnbindService();
		if (db != null) {
			db.closeDB();
		}
		if (adsEnabled) {
			if (adView != null) {
				adView.destroy();
			}
		}
	}

	@Override
	public void onResume() {
		Log.d("ListviewFragment", "onResume");
		super.onResume();
		if (adsEnabled) {
			if (adView != null) {
				adView.resume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("ListviewFragment", "onPause");
		if (adsEnabled) {
			if (adView != null) {
				adView.pause();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.resultLV) {
			ListView listView = (ListView) v;
			AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			AppConstants.selBillItem = null;
			AppConstants.selBillItem = (Bills) listView.getItemAtPosition(mInfo.position);
		}
		if (isShort) {
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			if (AppConstants.selBillItem != null) {
				menu.findItem(R.id.con_mark_paid).setVisible(AppConstants.selBillItem.getStatus() != AppConstants.PAID);
				menu.findItem(R.id.con_delete_repeated_all).setVisible(AppConstants.selBillItem.isRepeat());
			}
			isShort = false;
		} else
			openViewUpdate();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// All actions work on selBillItem, set when the menu was created.
		switch (item.getItemId()) {
			case R.id.con_view_update:
				openViewUpdate();
				break;
			case R.id.con_delete:
				deleteDialog(R.string.delete_title, R.string.delete_msg, R.string.delete, R.string.cancel, AppConstants.selBillItem, false);
				break;
			case R.id.con_delete_repeated_all:
				deleteDialog(R.string.delete_title, R.string.delete_re_msg, R.string.delete_all, R.string.cancel, AppConstants.selBillItem, true);
				break;
			case R.id.con_mark_paid:
				showCal();
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Request code 1 sends the result to the view/edit branch of onActivityResult.
	 */
	private void openViewUpdate() {
		Intent i = new Intent(getActivity(), AddItemActivity.class);
		i.putExtra(AppConstants.VIEW_EDIT, IS_VIEW_EDIT);
		startActivityForResult(i, 1);
	}

	/**
	 * A new picker opens on paidDate, which holds the last date chosen, or now if none has been
	 * chosen.
	 */
	private void showCal() {
		pCal = new MyCalendar(getActivity(), 1);
		pCal.setSelDate(paidDate);
		pCal.fetchData();
	}

	/**
	 * No dialog is shown for a bill with a negative id. For delete-all, a copy's parent_repeatID
	 * names the series; when that is -1, the bill's own id is used, as for the first bill of a
	 * series. The list is refreshed at once, before the background delete ends, and
	 * DeleteAsyncTask refreshes it again when it finishes.
	 */
	private void deleteDialog(int title, int msg, int del_btn, int cancel_btn, Bills b, boolean isAll) {
		final Bills b1 = b;
		final boolean delAll = isAll;

		if (b.getId() >= 0) {
			new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setPositiveButton(del_btn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("Delete Bill", "Deleting a bill");
					if (delAll) {
						long parent_id = b1.getParent_repeatID();
						if (parent_id != -1) {
							new DeleteAsyncTask(parent_id).execute("");
						} else {
							long id = b1.getId();
							if (id != -1) {
								new DeleteAsyncTask(id).execute("");
							} else {
								showToastMsg("error");
							}
						}
					} else {
						db.deleteBill(b1.getId());
						cancelAlarm(b1);
						showToastMsg(getResources().getString(R.string.delToast));
					}
					refreshResults(currentPos);
				}
			}).setNegativeButton(cancel_btn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing.
				}
			}).show();
		}
	}

	/**
	 * The PendingIntent must match the one used when the alarm was set: the same NotifyService
	 * component and a request code equal to the bill id. Extras do not count in that match. It
	 * uses mActivity so it also works on the notification path, where paidNotifyAction supplies
	 * the activity.
	 */
	private void cancelAlarm(Bills selb) {
		Log.e("cancelAlarm", "" + mActivity);
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(mActivity, NotifyService.class);
		myIntent.putExtra(NotifyService.INTENT_NOTIFY, true);
		myIntent.putExtra(NotifyService.INTENT_SEL_OBJ, selb);
		PendingIntent pendingIntent = PendingIntent.getService(mActivity, (int) selb.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		Log.e("cancelAlarm", "canceledAlarm");
	}

	/**
	 * Updates the empty view and recomputes counts. The host is told to redraw its counters only
	 * when it is a MainActivity2.
	 */
	private void refreshDrawerNotify() {
		setEmptyView();
		getCount();
		Activity act = getActivity();
		if (act instanceof MainActivity2) {
			((MainActivity2) act).setCount();
		}
	}

	/**
	 * The first call creates the list from the query; later calls clear and refill the same
	 * object. For example, moving from upcoming to paid empties the shared list and fills it with
	 * paid bills, without a new adapter. An unknown position leaves the list as it was.
	 */
	private void selectItem(int position) {
		switch (position) {
			case AppConstants.ND_UPCOMING:
				if (AppConstants.resultBills != null) {
					refreshUpcomingBills(db);
				} else {
					AppConstants.resultBills = getUpcomingBills(db);
				}
				break;
			case AppConstants.ND_OVERDUE:
				if (AppConstants.resultBills != null) {
					refreshOverdueBills(db);
				} else {
					AppConstants.resultBills = getOverdueBills(db);
				}
				break;
			case AppConstants.ND_UNPAID:
				if (AppConstants.resultBills != null) {
					refreshUnpaidBills(db);
				} else {
					AppConstants.resultBills = getUnPaidBills(db);
				}
				break;
			case AppConstants.ND_PAID:
				if (AppConstants.resultBills != null) {
					refreshPaidBills(db);
				} else {
					AppConstants.resultBills = getPaidBills(db);
				}
				break;
			default:
				break;
		}
		if (adsEnabled) {
			if (adView != null) {
				adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
		setEmptyView();
	}

	/**
	 * mAdapter is null until onCreateView, so an early call does nothing.
	 */
	public void refreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add:
				add();
				break;
			case R.id.action_sum:
				( (MainActivity2) getActivity()).selectItem(AppConstants.ND_REPORT);
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 0 sends the result to the add branch; the form receives false for VIEW_EDIT.
	 */
	private void add() {
		Intent i = new Intent(getActivity(), AddItemActivity.class);
		i.putExtra(AppConstants.VIEW_EDIT, false);
		startActivityForResult(i, 0);
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
				case 0:    // add new item
					if (resultCode == Activity.RESULT_OK) {
						// The placeholder is hidden before inserting, because the first bill makes
						// the list non-empty.
						if (emptyRL.getVisibility() == View.VISIBLE)
							emptyRL.setVisibility(View.GONE);
						Bills b = AppConstants.billItem;
						insertBill(b);
					} else if (resultCode == Activity.RESULT_CANCELED) {
						Log.d("LVFrag", "RESULT_CANCELED 0");
					}
					break;
				case 1:    // view & edit
					if (resultCode == Activity.RESULT_OK) {
						switch (AppConstants.ADD_ACTIVITY_ACTION) {
							case AppConstants.PAID_ACTION:    // mark paid activity
								showCal();
								break;
							case AppConstants.DELETE_ACTION:    // delete
								deleteDialog(R.string.delete_title, R.string.delete_msg, R.string.delete, R.string.cancel, AppConstants.selBillItem, false);
								break;
							case AppConstants.UPDATE_ACTION:    // save
								// The edited copy takes the selected bill's id so the update hits
								// the same row. A paid bill keeps its status and paid date and
								// goes through the paid path; since its status is already PAID,
								// that path skips re-arming the alarm and only writes.
								AppConstants.billItem.setId(AppConstants.selBillItem.getId());
								if (AppConstants.selBillItem.getStatus() == AppConstants.PAID) {
									AppConstants.billItem.setStatus(AppConstants.selBillItem.getStatus());
									AppConstants.billItem.setPaidDate(AppConstants.selBillItem.getPaidDate());
									updateBill(AppConstants.billItem, true);
								} else {
									updateBill(AppConstants.billItem, false);
								}
								break;
							default:
								break;
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {
						Log.d("LVFrag", "RESULT_CANCELED 1");
					}
					break;
				case 2:    // mark paid date
					if (resultCode == Activity.RESULT_OK) {
						try {
							Bundle extras = data.getExtras();
							if (extras.containsKey("UserSelectedDate")) {
								Calendar selectedCal = (Calendar) data.getSerializableExtra("UserSelectedDate");
								userSelectedDateType = new Date(selectedCal.getTime().getTime());
								Calendar cal = Calendar.getInstance();
								// Date.getYear counts years from 1900, so 1900 is added back.
								// Date.getMonth is zero-based like Calendar, so it passes through
								// unchanged. Milliseconds keep the value from getInstance.
								cal.set(userSelectedDateType.getYear() + 1900, userSelectedDateType.getMonth(), userSelectedDateType.getDate());
								// paid at 23:58 of the selected day
								cal.set(Calendar.HOUR_OF_DAY, 23);
								cal.set(Calendar.MINUTE, 58);
								cal.set(Calendar.SECOND, 0);
								userSelectedDateType = new Date(cal.getTime().getTime());
								Log.d("Rtime", userSelectedDateType.toGMTString());
								paidDate = new Date(userSelectedDateType.getTime());
								updateBill(AppConstants.selBillItem, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (resultCode == Activity.RESULT_CANCELED) {
						Log.d("LVFrag", "RESULT_CANCELED 2");
					}
					break;
				default:
					Log.d("LVFrag", "default");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a repeating bill, the first row is inserted first and its id becomes parent_repeatID for
	 * every copy. startCal is set to the due day with minute 0 and second 20; the copies are
	 * counted from it.
	 */
	private void insertBill(Bills b) {
		if (b.isRepeat()) {
			getActivity().setProgressBarIndeterminateVisibility(true);
			Calendar cal1;
			long id = db.insertBill(b);
			setSysAlarm(b, id);
			Calendar dueCal = AppConstants.getStringToDate(b.getDueDate());
			Calendar uptoCal = AppConstants.getStringToDate(b.getUptoDate());
			Calendar startCal = Calendar.getInstance(Locale.getDefault());
			startCal.set(Calendar.DATE, dueCal.get(Calendar.DATE));
			startCal.set(Calendar.MONTH, dueCal.get(Calendar.MONTH));
			startCal.set(Calendar.YEAR, dueCal.get(Calendar.YEAR));
			startCal.set(Calendar.HOUR, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 20);
			int diffMonths = 0;
			long diffDays = 0;
			ArrayList<Bills> bulkList = new ArrayList<>();
			ArrayList<Long> bulkLong = new ArrayList<>();
			switch (b.getRepeatEveryMonth()) {
				case AppConstants.DAY:    // every n days
					// Steps one day at a time from the day after the due date, for the number of
					// days getDateDiff reports up to the end date. A day is kept when its gap from
					// the due date is a multiple of repeatEvery. With n = 3 and an end 10 days
					// after the due date, copies fall 3, 6 and 9 days later. repeatEvery must be
					// at least 1; zero would throw ArithmeticException.
					diffDays = AppConstants.getDateDiff(uptoCal.getTimeInMillis(), dueCal.getTimeInMillis());
					cal1 = startCal;
					for (int i = 0; i < diffDays; i++) {
						cal1.add(Calendar.DATE, 1);
						long days = AppConstants.getDateDiff(cal1.getTimeInMillis(), dueCal.getTimeInMillis());
						if (days % b.getRepeatEvery() == 0) {
							Bills b1 = new Bills(b);
							b1.setDueDate(AppConstants.getDateToString(cal1.getTime()));
							b1.setParent_repeatID(id);
							bulkList.add(b1);
						}
					}
					// Day copies are bulk-inserted. Their alarms are set later by DBTask, which
					// pairs the returned ids with the bills by index.
					bulkLong = db.insertBulkBills(bulkList);
					break;
				case AppConstants.WEEK:    // every n weeks
					diffDays = AppConstants.getDateDiff(uptoCal.getTimeInMillis(), dueCal.getTimeInMillis());
					cal1 = startCal;
					for (int i = 0; i < diffDays; i++) {
						cal1.add(Calendar.DATE, 1);
						long days = AppConstants.getDateDiff(cal1.getTimeInMillis(), dueCal.getTimeInMillis());
						// Same walk as the day case with a step of 7 × n days. With n = 2, copies
						// fall 14, 28, … days after the due date.
						if (days % (b.getRepeatEvery() * 7) == 0) {
							Bills b1 = new Bills(b);
							b1.setDueDate(AppConstants.getDateToString(cal1.getTime()));
							b1.setParent_repeatID(id);
							bulkList.add(b1);
						}
					}
					bulkLong = db.insertBulkBills(bulkList);
					break;
				case AppConstants.MONTH:    // every n months
					diffMonths = (int) AppConstants.monthsBetween(uptoCal, dueCal);
					Log.d("diffMonths in months", "" + diffMonths);
					cal1 = startCal;
					// Makes monthsBetween / n copies, each adding n months to the same calendar,
					// so every step builds on the last one.
					for (int i = 0; i < diffMonths / b.getRepeatEvery(); i++) {
						cal1.add(Calendar.MONTH, b.getRepeatEvery());
						// keep the original day of month where the target month allows it
						if (dueCal.get(Calendar.DATE) > cal1.get(Calendar.DATE)) {
							switch (dueCal.get(Calendar.DATE)) {
								case 31:
									cal1.set(Calendar.DATE, cal1.getActualMaximum(Calendar.DATE));
									break;
								case 30:
									if (cal1.get(Calendar.MONTH) == Calendar.FEBRUARY) {
										cal1.set(Calendar.DATE, cal1.getActualMaximum(Calendar.DATE));
									} else {
										cal1.set(Calendar.DATE, 30);
									}
									break;
								case 29:
									if (cal1.get(Calendar.MONTH) == Calendar.FEBRUARY) {
										cal1.set(Calendar.DATE, cal1.getActualMaximum(Calendar.DATE));
									} else {
										cal1.set(Calendar.DATE, 29);
									}
									break;
								default:
									break;
							}
						}
						// Month and year copies are inserted one at a time, and each one's alarm
						// is set at once with its new id.
						Bills b1 = new Bills(b);
						b1.setDueDate(AppConstants.getDateToString(cal1.getTime()));
						b1.setParent_repeatID(id);
						long copyId = db.insertBill(b1);
						setSysAlarm(b1, copyId);
					}
					break;
				case AppConstants.YEAR:    // every n years
					int diffYears = AppConstants.yearsBetween(uptoCal, dueCal);
					Log.d("diffMonths in year", "" + diffYears);
					cal1 = startCal;
					// Makes yearsBetween / n copies, each adding n years to the same calendar.
					for (int i = 0; i < diffYears / b.getRepeatEvery(); i++) {
						cal1.add(Calendar.YEAR, b.getRepeatEvery());
						Bills b1 = new Bills(b);
						b1.setDueDate(AppConstants.getDateToString(cal1.getTime()));
						b1.setParent_repeatID(id);
						long copyId = db.insertBill(b1);
						setSysAlarm(b1, copyId);
					}
					break;
				default:
					break;
			}
			refreshResults(currentPos);
			getActivity().setProgressBarIndeterminateVisibility(false);
			// For day and week series the alarms are still pending, so DBTask shows the toast when
			// it finishes. Other series show it now.
			if (b.getRepeatEveryMonth() == AppConstants.DAY || b.getRepeatEveryMonth() == AppConstants.WEEK) {
				task = new DBTask(bulkLong, bulkList);
				task.execute();
			} else {
				showToastMsg(getResources().getString(R.string.newReToast));
			}
		} else {
			long id = db.insertBill(b);
			setSysAlarm(b, id);
			refreshResults(currentPos);
			showToastMsg(getResources().getString(R.string.newToast));
		}
	}

	private DBTask task = null;

	/**
	 * The paid path acts only on a bill not already paid. It cancels the alarm and sets the
	 * status, plus a paid date taken from the picked date if one exists. Without a picked date it
	 * uses now and clears the notification whose id equals the bill id. The unpaid path re-arms
	 * the alarm, passing -99 so the bill keeps its id.
	 */
	void updateBill(Bills upB, boolean isPaid) {
		int rows = 0;
		if (isPaid) {
			if (upB.getStatus() != AppConstants.PAID) {
				cancelAlarm(upB);
				upB.setStatus(AppConstants.PAID);
				if (userSelectedDateType != null) {
					upB.setPaidDate(AppConstants.getDateToString(userSelectedDateType));
				} else {
					upB.setPaidDate(AppConstants.getDateToString(new java.util.Date()));
					// cancel notification
					NotificationManager mNotifyMgr = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyMgr.cancel((int) upB.getId());
				}
				if (!MainActivity2.notifyPaidAction) {
					showToastMsg(mActivity.getResources().getString(R.string.paidToast));
				}
			}
		} else {
			setSysAlarm(upB, -99);
		}
		// When marking paid from a notification, the write goes through the fragment's helper, made
		// here when it has none, which is closed afterwards. A plain toast is used, the custom toast
		// is skipped above for this path, and the flag is cleared.
		if (MainActivity2.notifyPaidAction) {
			if (db == null) {
				db = new DatabaseHelper(mActivity);
			}
			rows = db.updateBill(upB);
			db.closeDB();
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.paidToast), Toast.LENGTH_LONG).show();
			MainActivity2.notifyPaidAction = false;
			Log.d("update..", rows + " rows updated");
		} else {
			rows = db.updateBill(upB);
			Log.d("update..", rows + " rows updated");
			refreshResults(currentPos);
			if (!isPaid) {
				// Only plain edits toast here; the paid toast was already shown above.
				showToastMsg(getResources().getString(R.string.updateToast));
			}
		}
	}

	/**
	 * A non-negative id is written into the bill, cast to int, before scheduling, so newly
	 * inserted rows get alarms under their new ids. A negative id keeps the bill's current id.
	 */
	private void setSysAlarm(Bills b, long id) {
		if (id >= 0) {
			b.setId((int) id);
		}
		MyScheduleReceiver.setAlarms(getActivity(), b, scheduleClient);
	}

	/**
	 * Unlike selectItem, this leaves the list alone when it is null. It always updates the empty
	 * view and counts afterwards.
	 */
	private void refreshResults(int position) {
		switch (position) {
			case AppConstants.ND_UPCOMING:
				if (AppConstants.resultBills != null) {
					refreshUpcomingBills(db);
				}
				break;
			case AppConstants.ND_OVERDUE:
				if (AppConstants.resultBills != null) {
					refreshOverdueBills(db);
				}
				break;
			case AppConstants.ND_UNPAID:
				if (AppConstants.resultBills != null) {
					refreshUnpaidBills(db);
				}
				break;
			case AppConstants.ND_PAID:
				if (AppConstants.resultBills != null) {
					refreshPaidBills(db);
				}
				break;
			default:
				break;
		}
		refreshDrawerNotify();
	}

	private List<Bills> getUnPaidBills(DatabaseHelper db) {
		// getCount makes these same DatabaseHelper calls with true as the last argument and
		// ignores what they return.
		return db.getAllBillsByStatus(AppConstants.UNPAID, false);
	}

	private List<Bills> getPaidBills(DatabaseHelper db) {
		return db.getAllBillsByStatus(AppConstants.PAID, false);
	}

	private List<Bills> getUpcomingBills(DatabaseHelper db) {
		// selLimit decides the third argument of the upcoming query, for both the list and the
		// count.
		if (AppConstants.selLimit) {
			return db.getUpcomingBills(nowCal.getTime(), plusOneCal.getTime(), false, false);
		} else {
			return db.getUpcomingBills(nowCal.getTime(), plusOneCal.getTime(), true, false);
		}
	}

	private List<Bills> getOverdueBills(DatabaseHelper db) {
		return db.getOverdueBills(nowCal.getTime(), false);
	}

	private List<Bills> getTodayBills(DatabaseHelper db) {
		return db.getTodayBills(new Date(new java.util.Date().getTime()));
	}

	// Refresh function for navigation

	private void refreshPaidBills(DatabaseHelper db) {
		// clear then addAll keeps the same list object the adapter holds; each refresh below
		// follows this pattern.
		AppConstants.resultBills.clear();
		AppConstants.resultBills.addAll(getPaidBills(db));
		refreshList();
	}

	private void refreshUnpaidBills(DatabaseHelper db) {
		AppConstants.resultBills.clear();
		AppConstants.resultBills.addAll(getUnPaidBills(db));
		refreshList();
	}

	private void refreshOverdueBills(DatabaseHelper db) {
		AppConstants.resultBills.clear();
		AppConstants.resultBills.addAll(getOverdueBills(db));
		refreshList();
	}

	private void refreshUpcomingBills(DatabaseHelper db) {
		AppConstants.resultBills.clear();
		AppConstants.resultBills.addAll(getUpcomingBills(db));
		refreshList();
	}

	/**
	 * Uses the same arguments as the list queries, with the last argument true. The overdue count
	 * takes the time at the call, while the overdue list uses nowCal.
	 */
	public void getCount() {
		db.getAllBillsByStatus(AppConstants.UNPAID, true);
		db.getAllBillsByStatus(AppConstants.PAID, true);
		if (AppConstants.selLimit) {
			db.getUpcomingBills(nowCal.getTime(), plusOneCal.getTime(), false, true);
		} else {
			db.getUpcomingBills(nowCal.getTime(), plusOneCal.getTime(), true, true);
		}
		db.getOverdueBills(new Date(new java.util.Date().getTime()), true);
	}

	/**
	 * Changes the filter and reloads the list and empty view. The drawer counts are not recomputed
	 * here.
	 */
	public void setCurrentPos(int pos) {
		currentPos = pos;
		selectItem(currentPos);
	}

	/**
	 * Does nothing before initViews has set the text view. Any exception while showing is printed
	 * and swallowed.
	 */
	private void showToastMsg(String msg) {
		try {
			if (toastMsgTV != null) {
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				toastMsgTV.setText(msg);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		SumDialogFragment frg = SumDialogFragment.newInstance(AppConstants.sum);
		androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
		frg.show(fragmentManager, "dialog");
	}

	private void setAdapter() {
		mAdapter = new ResLVadapter(getActivity(), AppConstants.resultBills);
		rtLV.setAdapter(mAdapter);
		refreshDrawerNotify();
		db.closeDB();
	}

	Activity mActivity;

	AdRequest adRequest;

	/**
	 * Handles an activity started with the makePaid extra. The bill passed under billPaid is
	 * marked paid; when no date has been picked, the paid date is now and its notification is
	 * cleared. The extras are removed so the same intent does not mark the bill again, and then
	 * the activity finishes.
	 */
	public void paidNotifyAction(MainActivity2 act) {
		if (mActivity == null) {
			mActivity = act;
		}
		if (mActivity.getIntent().getExtras() != null) {
			if (mActivity.getIntent().getExtras().getBoolean("makePaid")) {
				Bills billPaid = (Bills) mActivity.getIntent().getExtras().getSerializable("billPaid");
				updateBill(billPaid, true);
				// removing intent extras
				mActivity.getIntent().removeExtra("billPaid");
				mActivity.getIntent().removeExtra("makePaid");
				mActivity.finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (adsEnabled) {
			if (rootView != null) {
				adRequest = new AdRequest.Builder().build();
				adView = (AdView) rootView.findViewById(R.id.adView);
				RelativeLayout parentView = (RelativeLayout) adView.getParent();
				RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				parentView.removeView(adView);
				final AdView newAdView = new AdView(getActivity());
				newAdView.setId(R.id.adView);
				newAdView.setAdSize(AdSize.SMART_BANNER);
				newAdView.setAdUnitId(AD_UNIT_ID);
				parentView.addView(newAdView, rllayoutParams);
				newAdView.setVisibility(View.GONE);
				newAdView.loadAd(adRequest);
				newAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						newAdView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	@SuppressLint("NewApi")
	private class DeleteAsyncTask extends AsyncTask<String, Void, String> {
		long del_id = 0;

		public DeleteAsyncTask(long id) {
			del_id = id;
		}

		@Override
		protected String doInBackground(String... arg0) {
			List<Bills> bills = db.getRepeatedBills(del_id, currentPos);
			for (int i = 0; i < bills.size(); i++) {
				cancelAlarm(bills.get(i));
			}
			int deletedCount = db.deleteRepeatedBills(del_id, currentPos);
			Log.d("Deleted Bills Count", "Deleted Bills Count " + deletedCount);
			return "";
		}

		@Override
		protected void onProgressUpdate(Void... arg0) {
		}

		@Override
		protected void onPostExecute(String result) {
			refreshResults(currentPos);
			// mActivity, as the fragment may be detached by now, e.g. after a rotation
			showToastMsg(mActivity.getResources().getString(R.string.delReToast));
			mActivity.setProgressBarIndeterminateVisibility(false);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread while the fragment is still attached, so getActivity is used
			// here.
			getActivity().setProgressBarIndeterminateVisibility(true);
		}
	}

	/**
	 * Sets the alarms for day and week copies after the bulk insert. Bill i is paired with id i,
	 * and nothing is scheduled when the two lists differ in size. An exception is logged and
	 * leaves the remaining alarms unset.
	 */
	class DBTask extends AsyncTask<Void, Void, Void> {

		ArrayList<Long> idList;
		ArrayList<Bills> bList;

		public DBTask(ArrayList<Long> ids, ArrayList<Bills> b1) {
			idList = ids;
			bList = b1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getActivity().setProgressBarIndeterminateVisibility(true);
			Log.d("LVFrag", "in preTask");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (idList.size() == bList.size()) {
					for (int i = 0; i < bList.size(); i++) {
						setSysAlarm(bList.get(i), idList.get(i));
						if (i == AppConstants.DAYSofYEAR) {
							// alarms are set for at most 366 bills
							return null;
						}
					}
				}
			} catch (Exception e) {
				Log.w("DBTask", "doInBackground " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The toast and spinner reset go through mActivity, like DeleteAsyncTask, because the
			// fragment may have been detached by the time this runs.
			showToastMsg(mActivity.getResources().getString(R.string.newReToast));
			mActivity.setProgressBarIndeterminateVisibility(false);
			Log.d("LVFrag", "post Task");
		}
	}
}
