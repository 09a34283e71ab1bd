/*
 * Builds one of three dialogs, a totals summary, a donation picker or a what's-new view, chosen by
 * a type string stored through newInstance. The host activity must implement
 * CallbackFragmentListener. onAttach casts it so that taps on a summary total can be forwarded to
 * it. The same onClick serves both the summary totals and the donation button, and every click it
 * handles ends by dismissing the dialog.
 */
package com.lordatra.apps.billsreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltaza.app.common.AppConstants;

import java.text.DecimalFormat;

public class SumDialogFragment extends DialogFragment implements View.OnClickListener  {

	CallbackFragmentListener callbackListener;
	/**
	 * Static, so the type is shared by all instances and must be set through newInstance before
	 * onCreateDialog runs; a later newInstance call changes it for any instance whose dialog is
	 * created afterwards.
	 */
	static String dType;
	Spinner donateSpin;
	DecimalFormat df;
	EditText newCategoryET;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The cast fails at attach time, with a message naming the activity class, when the
			// activity does not implement the listener.
			callbackListener = (CallbackFragmentListener) activity;
		}catch (ClassCastException e) {
			throw new RuntimeException(getActivity().getClass().getSimpleName()
					+ " must implement CallbackFragmentListener to use this fragment", e);
		}
	}
	static SumDialogFragment newInstance(String num){
		dType = num;
		return new SumDialogFragment();
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d(getClass().getSimpleName(), "onCreateDialog");
		// The comparison ignores case. A null type falls back to the summary, and any non-null
		// type matching neither sum nor donate shows the what's-new dialog.
		if(dType != null){
			if(dType.equalsIgnoreCase(AppConstants.sum)){
				return showTotal();
			}

			else if(dType.equalsIgnoreCase(AppConstants.donate)){
				return showDonate();
			}else{
				return showWhatsNew();	
			}
		}else{
			return showTotal();
		}
	}

	private AlertDialog showWhatsNew(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.watsnew, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}

	private AlertDialog showDonate(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.donate, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		ImageButton donate = (ImageButton) view.findViewById(R.id.donateBtn);
		donateSpin = (Spinner) view.findViewById(R.id.donateSpin);
		donate.setOnClickListener(this);
		return builder.create();
	}

	private AlertDialog showTotal(){
		Log.d(getClass().getSimpleName(), "showTotal");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.summation, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		TextView upcomingTV, overdueTV, paidTV;
		upcomingTV = (TextView) view.findViewById(R.id.sumUpcomingTotal);
		overdueTV = (TextView) view.findViewById(R.id.sumOverdueTotal);
		paidTV = (TextView) view.findViewById(R.id.sumPaidTotal);

		// The pattern groups thousands and always prints two decimals: 1234.5 becomes "1,234.50"
		// and 0 becomes "0.00", with separators following the default locale.
		df = new DecimalFormat("###,##0.00");

		// A total of -1 means there is no value, so the text view keeps whatever the layout
		// defines.
		if(AppConstants.totalUpcoming != -1){
			upcomingTV.setText(AppConstants.selCurrency+" "  + df.format(AppConstants.totalUpcoming));
		}
		if(AppConstants.totalOverDue != -1){
			overdueTV.setText(AppConstants.selCurrency+" "  + df.format(AppConstants.totalOverDue));
		}
		if(AppConstants.totalPaid != -1){
			paidTV.setText(AppConstants.selCurrency+" "  + df.format(AppConstants.totalPaid));
		}

		// Tapping a total is handled in onClick, which forwards the matching list constant to the
		// host.
		upcomingTV.setOnClickListener(this);
		overdueTV.setOnClickListener(this);
		paidTV.setOnClickListener(this);


		return builder.create();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumUpcomingTotal:
			// All three totals pass the same "Upcoming" string; only the ND_ constant differs
			// between them.
			callbackListener.onFragmentCallback("Upcoming", AppConstants.ND_UPCOMING);
			break;
		case R.id.sumOverdueTotal:
			callbackListener.onFragmentCallback("Upcoming", AppConstants.ND_OVERDUE);
			
			break;
		case R.id.sumPaidTotal:
			callbackListener.onFragmentCallback("Upcoming", AppConstants.ND_PAID);
			
			
			break;
		case R.id.donateBtn:
			String[] values = getResources().getStringArray(R.array.DonateValueArray);
			// The spinner position indexes DonateValueArray, whose entries must parse as whole
			// numbers, or parseInt throws NumberFormatException.
			int value = Integer.parseInt(values[donateSpin.getSelectedItemPosition()]);
			Log.i("donate", "amount "+value);
			// The amount is followed by "%2e00", a percent-encoded ".00", so selecting 5 sends
			// 5.00 in US dollars.
			String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=YOUR_PAYPAL_BUSINESS_ID&lc=IN&item_name=Donate&amount="+value+"%2e00&currency_code=USD&button_subtype=services&bn=PP%2dBuyNowBF%3abtn_buynowCC_LG%2egif%3aNonHosted";

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// Opens the donation page in whichever app handles ACTION_VIEW for that URL.
			startActivity(i);
			
			dismiss();
			break;
		}
		// Reached after every case, so any click closes the dialog.
		dismiss();

	}
}
