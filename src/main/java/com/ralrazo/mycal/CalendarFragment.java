/*
 * Shows one month page. ScreenSlidePagerAdapter creates each instance through create, which stores
 * the page number and that month's DateAdapter in the arguments; onCreate reads them back, and
 * onCreateView puts the adapter on the day grid.
 */
package com.ralrazo.mycal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.lordatra.apps.billsreminder.R;

public class CalendarFragment extends Fragment {
	public final String ARG_Month = "page";
	public final String ARG_Days = "frag";

	public int mPageNumber;
	DateAdapter mDefaultAdapter;
	GridView gridView;
	Context context;

	/**
	 * Returns a new fragment. context is set on the factory instance, not on the fragment
	 * returned. The bundle keys must match the literals read in onCreate.
	 */
	public CalendarFragment create(int pageNumber, Activity _activity, Context _context,
			DateAdapter mDefaultAdapterList) {

		context = _context;
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		args.putParcelable("ARG_Days", mDefaultAdapterList);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public CalendarFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only on fragments made by create; a fragment built with the bare
		// constructor alone would have none here.
		mPageNumber = getArguments().getInt("page");
		mDefaultAdapter = getArguments().getParcelable("ARG_Days");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.calendar_fragment, container, false);
		gridView = (GridView) rootView.findViewById(R.id.dateGridView);
		// The grid shows the day cells of the adapter CalendarActivity built for this page's
		// month.
		gridView.setAdapter(mDefaultAdapter);
		
		return rootView;
	}
	

	public int getPageNumber() {
		return mPageNumber;
	}

}
