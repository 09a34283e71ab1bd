/*
 * Shows the about screen: the app name with its installed version, plus six buttons that open the
 * store listing, a donation dialog, three web links and a feedback email. onCreateView inflates
 * the layout and keeps the title and button views in fields. onActivityCreated runs after it,
 * fills the title and makes this fragment the click listener of every button. onClick then routes
 * each tap by view id to an intent or dialog helper.
 */
package com.lordatra.apps.billsreminder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltaza.app.common.AppConstants;

public class AboutActivity extends Fragment implements View.OnClickListener{

	Button rate, donate, fb, plus, twit, mail;
	CallbackFragmentListener callbackListener;

	TextView titleTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(getClass().getSimpleName(), "onCreateView");
		View v = inflater.inflate(R.layout.about, container, false);
		// Keeps this fragment instance across configuration changes such as rotation, so its
		// fields survive while the view is rebuilt.
		setRetainInstance(true);

		titleTv = (TextView)v.findViewById(R.id.ab_title);
		rate = (Button)v.findViewById(R.id.abRate);
		donate = (Button)v.findViewById(R.id.abDonate);
		fb = (Button)v.findViewById(R.id.abLike);
		plus = (Button)v.findViewById(R.id.abPlus);
		twit = (Button)v.findViewById(R.id.abTwit);
		mail = (Button)v.findViewById(R.id.abMailus);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		PackageManager manager = getActivity().getPackageManager();
		String pkgName = getActivity().getPackageName();
		String appVer = "not available";
		try {
			// versionName comes from the manifest and may be null, in which case only the app name
			// is shown; a version of 2.1 gives the app name followed by " v2.1".
			appVer = manager.getPackageInfo(pkgName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		if(appVer!=null) {
			titleTv.setText(getResources().getString(R.string.app_name)+
					" v"+appVer);
		} else {
			titleTv.setText(getResources().getString(R.string.app_name));
		}

		rate.setOnClickListener(this);
		donate.setOnClickListener(this);
		fb.setOnClickListener(this);
		plus.setOnClickListener(this);
		twit.setOnClickListener(this);
		mail.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.abRate:
				// The market scheme targets an installed app store; if no app handles it,
				// startActivity throws ActivityNotFoundException and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
				    getActivity().startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				    Toast.makeText(getActivity(),
				            "Couldn't launch the market", Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.abDonate:
				showDialog();
				break;
				
			case R.id.abLike:
				// The fb, gplus and twit string resources are parsed as URIs for a view intent, so
				// they need to hold full links.
				openBrowser(getResources().getString(R.string.fb));
				break;

			case R.id.abPlus:
				openBrowser(getResources().getString(R.string.gplus));
				break;

			case R.id.abTwit:
				openBrowser(getResources().getString(R.string.twit));
				break;

			case R.id.abMailus:
				openMail(getResources().getString(R.string.mail));
				break;

			default:
				break;
		}
	}
	
	private void openMail(String mail) {
		Intent email = new Intent(Intent.ACTION_SEND);
		//add data to the intent, the receiving app will decide what to do with it.
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
		email.putExtra(Intent.EXTRA_SUBJECT, "Bills Reminder: Feedback");
		email.putExtra(Intent.EXTRA_TEXT, "");
		// The rfc822 MIME type narrows the chooser to apps that handle email messages; the
		// recipient is wrapped in an array because EXTRA_EMAIL expects one.
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}

	private void openBrowser(String name) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(name)));
	}

	private void showDialog() {
		SumDialogFragment frag = SumDialogFragment.newInstance(AppConstants.donate);
		// The dialog is attached through the fragment manager under the tag "dialog".
		frag.show(getFragmentManager(), "dialog");
	}
}
