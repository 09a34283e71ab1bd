package com.lordatra.apps.billsreminder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is the host (README): MainActivity2 started as the
 * launcher starts it; prints the title, the drawer rows and the list rows, and writes
 * target/start.png. Not part of the plain test run: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends BillsTestBase {

	@Test
	public void start() throws Exception {
		MainActivity2 a = launch().get();
		System.out.println("Title: " + a.getSupportActionBar().getTitle());
		ListView drawer = (ListView) a.findViewById(R.id.listview_drawer);
		print("Drawer", drawer);
		ListView list = (ListView) a.findViewById(R.id.resultLV);
		print("List", list);
		TextView empty = (TextView) a.findViewById(R.id.emptyTV);
		if (list.getAdapter().getCount() == 0)
			System.out.println("List: " + empty.getText());
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/** Each row's texts, joined. */
	private static void print(String name, ListView lv) {
		ListAdapter rows = lv.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			System.out.println(name + ": " + texts(rows.getView(i, null, lv)).trim());
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
