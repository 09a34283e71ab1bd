/*
 * Checks the Report screen against four seeded bills: unpaid payables due today and yesterday, a
 * paid payable due today, and an unpaid receivable. The report text is matched by substring for
 * its status, type and category sums. The test then opens the Totals dialog and taps its overdue
 * total to reach the Overdue list. The expected report sums depend on whether yesterday falls in
 * the current month.
 */
package com.lordatra.apps.billsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltaza.app.billplanner.dbhelper.DatabaseHelper;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends BillsTestBase {

	/**
	 * Builds a bill due dueIn days from today and inserts it at once. Paid bills get the PAID
	 * status and today's paid date; unpaid ones keep the model's defaults.
	 */
	private void bill(String name, double amount, int type, String category, int dueIn, boolean paid) {
		Bills b = new Bills();
		b.setPayItem(name);
		b.setAmount(amount);
		b.setType(type);
		b.setCategoryName(category);
		b.setDueDate(AddBillTest.date(AddBillTest.day(Calendar.DATE, dueIn)));
		if (paid) {
			b.setStatus(AppConstants.PAID);
			b.setPaidDate(AppConstants.getTodayDateToString());
		}
		new DatabaseHelper(app).insertBill(b);
	}

	@Test
	public void reportShowsThisMonthsSumsAndItsTotalsOpenTheOverdueList() {
		bill("Rent", 100, AppConstants.PAYABLE, "Rent", 0, false);
		bill("Phone", 20, AppConstants.PAYABLE, "Phone", -1, false);
		bill("Rent paid", 5, AppConstants.PAYABLE, "Rent", 0, true);
		bill("Salary", 1000, AppConstants.RECEIVABLE, "Phone", 0, false);
		// yesterday's bill belongs to this month's report unless today is the 1st
		double overdue = AddBillTest.day(Calendar.DATE, -1).get(Calendar.MONTH)
				== Calendar.getInstance().get(Calendar.MONTH) ? 20 : 0;
		MainActivity2 a = launch().get();
		drawerRow(a, AppConstants.ND_REPORT);

		assertEquals("Report", a.getSupportActionBar().getTitle());
		String text = ((TextView) a.findViewById(R.id.reportTV)).getText().toString();
		// Upcoming is 100 from Rent alone. The paid 5 goes under Paid, and the 1,000 receivable is
		// left out here, though the dialog's upcoming total below is 1,100.
		assertTrue(text, text.contains("Upcoming: $ 100.00\nOverdue: $ " + String.format("%.2f", overdue)
				+ "\nPaid: $ 5.00\n"));
		// Payable is 100 + 5 + the overdue 20 when yesterday is in this month (125.00), otherwise
		// 105.00.
		assertTrue(text, text.contains("Payable: $ " + String.format("%.2f", 105 + overdue) + "\nReceivable: $ 1,000.00\n"));
		assertTrue(text, text.contains("Rent: $ 105.00\n"));
		// Salary's 1,000 is filed under Phone but not counted, so Phone holds only the overdue 20
		// or 0.
		assertTrue(text, text.contains("Phone: $ " + String.format("%.2f", overdue) + "\n"));

		a.findViewById(R.id.totalsBtn).performClick();
		idle();
		DialogFragment totals = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		TextView overdueTotal = (TextView) totals.getDialog().findViewById(R.id.sumOverdueTotal);
		// Unlike the report, the dialog counts the overdue 20 in every case.
		assertEquals("$ 20.00", overdueTotal.getText().toString());
		assertEquals("$ 1,100.00", ((TextView) totals.getDialog().findViewById(R.id.sumUpcomingTotal)).getText().toString());
		overdueTotal.performClick();
		idle();
		assertEquals("Overdue", a.getSupportActionBar().getTitle());
		ListView lv = (ListView) a.findViewById(R.id.resultLV);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Phone", ((Bills) lv.getAdapter().getItem(0)).getPayItem());
	}
}
