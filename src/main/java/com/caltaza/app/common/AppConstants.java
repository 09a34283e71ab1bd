/*
 * Holds app-wide constants and mutable static state that screens read and write directly: the
 * selected bill, totals, counts, preference keys and menu indices. It also has date helpers that
 * parse and format with the "yyyy-MM-dd" pattern in the default locale and time zone, plus a
 * one-button message dialog. The state lives in plain statics, so values persist only for the life
 * of the process and are shared by every caller. getTimeFormat writes timeMeridian as a side
 * effect, so code that shows AM or PM must read it after that call. MyDialogFragment gets its text
 * through static fields, so newInstance must run before the dialog is created.
 */
package com.caltaza.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caltaza.app.billplanner.model.Bills;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppConstants {

	public final static String paidStr="Paid" ;
	public final static String unpaidStr="Unpaid";
    public final static String newStr="What's New";
	public final static String aboutStr="About";
	public final static String settingsStr="Settings";
	public final static int DAYSofYEAR=365;
	public static int limitRepeatedBills=30;
	public final static String dueDateTitleStr="Select due date";
	public final static String payDateTitleStr="Select payment date";
	public static String paycategory;
	public static String payItem;
	public static String payType;
	public static final String PAID_INTENT = "PAID_INTENT";
	public static final String PAY_INTENT = "PAY_INTENT";
	/**
	 * Payable and receivable are coded as 0 and 1.
	 */
	public static final int PAYABLE = 0;
	public static final int RECEIVABLE = 1;
	public static final String overdueStr = "Overdue";
	public static final String upcomingStr = "Upcoming";
	public static final String VIEW_EDIT = "View-Edit";
	public static final String ShareStr = "Share";
	public static final String reportStr = "Report";
	public static final String settings_footerStr = "Tools";
	public static  boolean selLimit = true;
	public static  String selCurrency = "USD";
	public static  String selLanguage;
	public static  int selRemindB4;
	public static int selCurrencyIndex;
	public static  int payAmount;
	public static  Bills billItem;
	public static  Date dueDate;
	public static  List<Bills> resultBills =null;
	public static  List<Bills> resultBillsTemp =null;
	public static  Bills selBillItem=null;	
	public static  int UPCOMING_BILLS_COUNT;
	public static  int OVERDUE_BILLS_COUNT;
	public static  int UNPAID_BILLS_COUNT;
	public static  int PAID_BILLS_COUNT;
	/**
	 * Paid status codes 0 and 1; pStatus starts at -1, outside both.
	 */
	public static final int UNPAID = 0;
	public static final int PAID = 1;
	public static  int ADD_ACTIVITY_ACTION = -1;
	public static  int pStatus = -1;
	/**
	 * Action codes 0 to 2 are distinct from the status codes above, even though they share values.
	 */
	public final static int DELETE_ACTION = 1;
	public final static int PAID_ACTION = 0;
	public final static int UPDATE_ACTION = 2;
	
	public static  String SETTINGS_SP = "SETTINGS";
	public static  String CurrencySP = "CURRENCY";
	public static  String DefaultRemindB4SP = "RemindB4";
	public static  String LanguageSP = "LANGUAGE";
	public static  String timeHrsSP = "TIMEHRS";
	public static  String timeMinSP = "TIMEMIN";
	public static  String limit = "LIMIT";
	/**
	 * Default time of day is 8:00 AM (timeHrs 8, timeMIN 0); timeMeridian is overwritten by
	 * getTimeFormat.
	 */
	public static  int timeMIN = 0;
	public static  String timeMeridian = "AM";
	public static  int timeHrs = 8;
	public static  double totalUpcoming = 0.00;
	public static  double totalOverDue = 0.00;
	public static  double totalPaid = 0.00;
	public static  String calcField = "0.00";
	public static  boolean isForceStopped = true;
	public static  String category = "Category";
	public static  String donate = "Donate";
	public static  String sum = "Sum";
	public static  String whatsNew = "What's New";
	public static  String NewCategorySP = "Category";
	public static  String newCatSP = "newCategory";	
	public static  String NewCategoryJSON = null;	
	public static  ArrayList<String>  categoryList = null;
	public static  List<String>  queryCategoryList = null;
	public static  double chartUpcoming = 0.00;
	public static  double chartOverDue = 0.00;
	public static  double chartPaid = 0.00;
	public static  ArrayList<String> categoryNameList = null;
	/**
	 * Index 0 is January, matching the zero-based Calendar.MONTH values.
	 */
	public static  String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
	public static final String[] months_small = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Index 0 is SUN while Calendar.DAY_OF_WEEK counts SUNDAY as 1, so a lookup from a Calendar
	 * needs minus one.
	 */
	public static  String[] weekDays = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
	/**
	 * Period codes run from 0 (day) to 3 (year).
	 */
	public static final int DAY = 0;
	public static final int WEEK = 1;
	public static final int MONTH = 2;
	public static final int YEAR = 3;
	public static  String Uncategory = "Uncategory"; 
	public static  double chartPAYABLE = 0.00;
	public static  double chartRECEIVABLE = 0.00;
	// menu part
	//FRAGMENTS
	public static final int SETTINGS = 6;
	/**
	 * Fragment ids 4 to 9 overlap the numbers of the nav drawer indices below, so the two sets
	 * must not be mixed.
	 */
	public static final int REPORT = 5;
	public static final int ABOUT = 7;
	public static final int NEW = 9;
	public static final int SETTINGS_FOOTER = 4;
	public static final int SHARE = 8;
	//part of nav drawer
	public static final int ND_BILLS_HEADER= 0;
	/**
	 * Nav drawer positions 0 to 10, with 0 as the bills header.
	 */
	public static final int ND_UPCOMING = 1;
	public static final int ND_OVERDUE = 2;
	public static final int ND_UNPAID = 3;
	public static final int ND_PAID = 4;
	public static final int ND_SETTINGS_FOOTER = 5;
	public static final int ND_REPORT = 6;
	public static final int ND_SETTINGS = 7;
	public static final int ND_ABOUT = 8;
	public static final int ND_SHARE = 9;
	public static final int ND_NEW = 10;
	
    public static final int MP_UP=0;
    public static final int MP_OD=1;
    public static final int MP_UPAID=2;
    public static final int MP_PAID=3;
	/**
	 * Truncates to midnight in the default time zone; for example 14:35:12.250 becomes
	 * 00:00:00.000 on the same day.
	 */
	public static java.util.Date getZeroTimeDate(java.util.Date date) {
	    Calendar calendar = Calendar.getInstance(Locale.getDefault());

	    calendar.setTime( date );
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);

	    return calendar.getTime();
	}
	
	public static String getTodayDateToString() {

	    // A new SimpleDateFormat is made on each call because that class is not thread-safe.
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    String today = simpleDateFormat.format(new java.util.Date());

	    return today;

	}
	
	public static String getDateToString(java.util.Date date) {

	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    String selDate = simpleDateFormat.format(date);

	    return selDate;

	}
	
	/**
	 * On success the result is local midnight of the parsed day; on a parse failure the exception
	 * is printed and the current moment is returned instead.
	 */
	public static Calendar getStringToDate(String mdate) {
	    Calendar myCal = Calendar.getInstance();

	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    try {
	        java.util.Date sDate = dateFormat.parse(mdate);
	        myCal.setTime(sDate);
	        myCal.set(Calendar.HOUR_OF_DAY, 0);
	        myCal.set(Calendar.MINUTE, 0);
	        myCal.set(Calendar.SECOND, 0);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }       
	    return myCal;
	}
	
	/**
	 * Counts whole years from end up to start, so start should be the later date to get a positive
	 * result. Example: start March 10 in year Y+4, end May 1 in year Y gives diffYear 4 and
	 * diffMonth -2, so the result is 3.
	 */
	public static int yearsBetween(Calendar start, Calendar end) {
	    int diffYear = start.get(Calendar.YEAR) - end.get(Calendar.YEAR);          
	    int diffMonth = start.get(Calendar.MONTH) - end.get(Calendar.MONTH);
	    int diffDay = start.get(Calendar.DAY_OF_MONTH) - end.get(Calendar.DAY_OF_MONTH);

	    if (diffMonth < 0 || (diffMonth == 0 && diffDay < 0)) {
	        diffYear -= 1;
	    }                                              

	    return diffYear;                       
	}
	
	/**
	 * Whole months plus a day fraction over a fixed 31. Example: start March 20, end January 5 of
	 * the same year gives 2 + 15/31 ≈ 2.48. With start on March 31, its last day, the result is
	 * exactly 2.
	 */
	public static double monthsBetween(Calendar start, Calendar end) {
	    double diffYear = start.get(Calendar.YEAR) - end.get(Calendar.YEAR);          
	    double diffMonth = (diffYear)*12+(start.get(Calendar.MONTH) - end.get(Calendar.MONTH));

	    if (start.get(Calendar.DAY_OF_MONTH) == start.getActualMaximum(Calendar.DAY_OF_MONTH)) {
	        //start is last day of the month: no day fraction added
	    } else {
	        diffMonth += (start.get(Calendar.DAY_OF_MONTH) - end.get(Calendar.DAY_OF_MONTH))/31.0;
	    }                                              

	    return diffMonth;                       
	}
	
	public static long getDateDiff(long date1, long date2) {
		long diff = date1 - date2;
	      // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives
	      // -1.
	      long diffDays = diff / (24 * 60 * 60 * 1000);
		return diffDays;
	}

	/**
	 * Returns sdate minus fdate in days, so the argument order is the reverse of the parse order
	 * below. Example: day 10 and day 3 of one month give 7; unparsable input gives 0.
	 */
	public static long getDateDiff(String sdate, String fdate) {
		long diffDays = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			java.util.Date sD = dateFormat.parse(fdate);// startdate
			java.util.Date eD = dateFormat.parse(sdate);
			long diff = eD.getTime() - sD.getTime();
		     diffDays = diff / (24 * 60 * 60 * 1000);                         
		} catch(Exception e) {
		      e.printStackTrace();
		}
		return diffDays;
	}
	
	/**
	 * Converts a 24-hour time to "h : mm" and, as a side effect, sets the static timeMeridian.
	 * Examples: (0, 5) gives "12 : 05" AM, (12, 30) gives "12 : 30" PM, (13, 5) gives "1 : 05" PM.
	 */
	public static String getTimeFormat(int hrs, int mins){
		if(hrs > 12){
			hrs = hrs-12;
			timeMeridian = "PM";
		}else if(hrs==0){
			hrs=hrs+12;
			timeMeridian = "AM";
		}else if(hrs==12){
			timeMeridian = "PM";
		}else{
			timeMeridian = "AM";
		}
		String shrs=null,smins=null;
		shrs = String.valueOf(hrs);
		// Only minutes are zero-padded; hours stay as 1 to 12 without padding.
		if(mins < 10){
			smins = "0" + String.valueOf(mins);
		}else{
			smins = String.valueOf(mins);
		}
		return shrs + " : " + smins;
	}
	
	 /**
	  * Always passes homefinish as true; the tag "MyDialogMsg" identifies the dialog in the
	  * fragment manager.
	  */
	 public static void showMessageBox(String title,String message,String pveBtn,FragmentActivity act){
		 MyDialogFragment.newInstance(title, message, pveBtn,act,true).show(act.getSupportFragmentManager(), "MyDialogMsg");
     }
	 
	  public static class MyDialogFragment extends DialogFragment
	     {
	         /**
	          * Shared by every instance: onCreateDialog reads whatever the latest newInstance call
	          * stored.
	          */
	         static String title, message,pveBtn;
	         static boolean homeFinish;
	         static Activity act;

	         public static MyDialogFragment newInstance(String title,String message,String pveBtn,FragmentActivity activity,boolean homefinish)
	         {
	            MyDialogFragment.title = title;
	            MyDialogFragment.message = message;
	            MyDialogFragment.pveBtn = pveBtn;
	            MyDialogFragment.act = activity;
	            MyDialogFragment.homeFinish = homefinish;
	             MyDialogFragment frag = new MyDialogFragment();

	             return frag;
	         }

	         @Override
	         public Dialog onCreateDialog(Bundle savedInstanceState)
	         {
	             AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	             builder.setTitle(title);
	             builder.setMessage(message);
	             // Applies to the fragment, so back press and outside taps do not close it; only
	             // the button does.
	             setCancelable(false);
	             builder.setPositiveButton(pveBtn,
	                     new DialogInterface.OnClickListener()
	                     {
	                         @Override
	                         public void onClick(DialogInterface dialog, int which)
	                         {
	                        	 dialog.dismiss();
	                         }
	                     }
	             );
	             return builder.create();
	         }

	         @Override
	         public void onDestroy()
	         {
	             super.onDestroy();
	             // Clears the static Activity reference so that a destroyed dialog no longer keeps
	             // the activity reachable.
	             act = null;
	         }
	     }
	
}
