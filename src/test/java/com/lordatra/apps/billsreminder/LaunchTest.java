/*
 * Checks what a fresh launcher start shows: the Upcoming title, the drawer rows with their counts,
 * the empty list's prompt, and a What's New dialog on the first launch only. The drawer text is
 * rebuilt row by row, so one string comparison covers both order and counts.
 */
package com.lordatra.apps.billsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends BillsTestBase {

	@Test
	public void launcherOpensUpcomingWithItsDrawer() {
		MainActivity2 a = launch().get();
		assertEquals("Upcoming", a.getSupportActionBar().getTitle());
		ListView drawer = (ListView) a.findViewById(R.id.listview_drawer);
		ListAdapter rows = drawer.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Row 0 is the header, so the loop starts at 1; rows without a title view are read as
		// plain text views.
		for (int i = 1; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, drawer);
			TextView t = (TextView) row.findViewById(R.id.title);
			TextView n = (TextView) row.findViewById(R.id.notificationTV);
			sb.append(t == null ? ((TextView) row).getText() : t.getText());
			// A count is appended only where its view is visible.
			if (n != null && n.getVisibility() == View.VISIBLE)
				sb.append(" ").append(n.getText());
			sb.append("|");
		}
		assertEquals("Upcoming 0|Overdue 0|Unpaid 0|Paid 0|Tools|Report|Settings|About|Share|What's New|", sb.toString());
		assertEquals("Create a bill", ((TextView) a.findViewById(R.id.emptyTV)).getText().toString());
		// stored versioncode (6 when none) older than the manifest's 13: What's New, once
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertEquals(13, a.getSharedPreferences(a.getPackageName(), 0).getInt("versioncode", 0));
		// A second launch, with 13 now stored, shows no dialog.
		assertNull(launch().get().getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
