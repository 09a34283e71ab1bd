/*
 * Builds a plain-text report for the current calendar month from DatabaseHelper sums, which are
 * read back from AppConstants fields after each call rather than from return values (getSumByCat
 * excepted). onCreateView works out the month's first and last day, runs the range, type and
 * category queries on one helper, formats each sum as a line, then closes the helper. The totals
 * button runs one more query, from now to a month ahead, and shows AppConstants.sum in
 * SumDialogFragment.
 */
package com.lordatra.apps.billsreminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.common.AppConstants;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * This month's sums from DatabaseHelper's report calls, and the button that opens the totals
 * dialog (SumDialogFragment), whose taps switch the list through MainActivity2.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

	/**
	 * Grouped digits with two fixed decimals; for example, 1234.5 prints as 1,234.50 and 0 as
	 * 0.00.
	 */
	DecimalFormat df = new DecimalFormat("###,##0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.report, container, false);
		Calendar from = Calendar.getInstance();
		from.set(Calendar.DATE, 1);
		Calendar to = Calendar.getInstance();
		// The range runs from day 1 to the month's last day, for example 29 in a leap February or
		// 31 in March; the time of day is left at now.
		to.set(Calendar.DATE, to.getActualMaximum(Calendar.DATE));

		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		// Their results are read from AppConstants below, so these calls must come first.
		db.getSumByDateRange(from.getTime(), to.getTime(), true);
		db.getSumByBillType(from.getTime(), to.getTime());
		StringBuilder sb = new StringBuilder();
		sb.append(AppConstants.months_small[from.get(Calendar.MONTH)]).append(" ").append(from.get(Calendar.YEAR)).append("\n\n");
		sb.append(line(AppConstants.upcomingStr, AppConstants.chartUpcoming));
		sb.append(line(AppConstants.overdueStr, AppConstants.chartOverDue));
		sb.append(line(AppConstants.paidStr, AppConstants.chartPaid));
		sb.append("\n");
		sb.append(line("Payable", AppConstants.chartPAYABLE));
		sb.append(line("Receivable", AppConstants.chartRECEIVABLE));
		// Fills AppConstants.categoryNameList. A null name prints as AppConstants.Uncategory and
		// is queried with the last argument set to true.
		db.getAllCategoryName();
		if (AppConstants.categoryNameList != null) {
			sb.append("\n");
			for (String name : AppConstants.categoryNameList) {
				sb.append(line(name == null ? AppConstants.Uncategory : name,
						db.getSumByCat(from.getTime(), to.getTime(), name, name == null)));
			}
		}
		// The helper is closed only after the last getSumByCat call.
		db.closeDB();
		((TextView) v.findViewById(R.id.reportTV)).setText(sb.toString());
		v.findViewById(R.id.totalsBtn).setOnClickListener(this);
		return v;
	}

	/**
	 * For example, the label Paid with currency $ and a sum of 42.5 gives "Paid: $ 42.50" followed
	 * by a newline.
	 */
	private String line(String label, double sum) {
		return label + ": " + AppConstants.selCurrency + " " + df.format(sum) + "\n";
	}

	@Override
	public void onClick(View v) {
		// the totals of the lists: upcoming from today (up to a month with the limit), overdue, paid
		Calendar plusOne = Calendar.getInstance();
		plusOne.add(Calendar.MONTH, 1);
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		// The total lands in AppConstants.sum, which is read after the helper is closed.
		db.getTotalSum(Calendar.getInstance().getTime(), plusOne.getTime());
		db.closeDB();
		SumDialogFragment.newInstance(AppConstants.sum).show(getFragmentManager(), "dialog");
	}
}
