/*
 * Supplies rows for a navigation drawer list from three parallel arrays of titles, subtitles and
 * icon resources, with the row count taken from the title array. Each getView call inflates a
 * fresh row and picks its content by position. Four bill-status positions get a coloured identity
 * strip, and one position swaps in a separate footer layout. Several fixed positions show
 * hard-coded labels with no subtitle, and any other position shows its array entries.
 */
package com.caltaza.app.billplanner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatra.apps.billsreminder.R;
import com.caltaza.app.common.AppConstants;

public class MenuListAdapter extends BaseAdapter{

	Context context;
	/**
	 * All three arrays are read by the same index, so the subtitle and icon arrays must be at
	 * least as long as mTitle for every position that reaches the array branches.
	 */
	String[] mTitle, mSubTitle;
	int[] mIcon;
	LayoutInflater inflater;


	public MenuListAdapter(Context context, String[] mTitle, String[] mSubTitle, int[] mIcon){
		this.context = context;
		this.mTitle = mTitle;
		this.mSubTitle = mSubTitle;
		this.mIcon = mIcon;
	}

	@Override
	public int getCount() {
		// Only the title array sets the row count, so extra subtitle or icon entries are never
		// shown.
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call, so nothing from an
		// earlier row carries over. Passing false lets the ListView attach the row itself while
		// parent still supplies its layout params.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		TextView txtSubTitle = (TextView) itemView.findViewById(R.id.notificationTV);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);

		// Case labels must be distinct compile-time int constants, so each AppConstants value
		// named here selects exactly one position.
		switch (position) {
		case AppConstants.MP_UP:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			// Only the four status rows colour bill_identity_color; the other rows leave it as the
			// layout defines it.
			View color = itemView.findViewById(R.id.bill_identity_color);
			color.setBackgroundColor(context.getResources().getColor(R.color.blue_upcoming));
			break;

		case AppConstants.MP_OD:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color1 = itemView.findViewById(R.id.bill_identity_color);
			color1.setBackgroundColor(context.getResources().getColor(R.color.red_overdue));
			break;

		case AppConstants.MP_UPAID:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color2 = itemView.findViewById(R.id.bill_identity_color);
			color2.setBackgroundColor(context.getResources().getColor(R.color.blue_ActionBar));
			break;

		case AppConstants.MP_PAID:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color3 = itemView.findViewById(R.id.bill_identity_color);
			color3.setBackgroundColor(context.getResources().getColor(R.color.green_paid));
	
			break;
		case AppConstants.SETTINGS_FOOTER:
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Replaces the row with the footer layout; the views found above belong to the
			 // discarded row, so nothing is bound to the footer.
			 itemView = inflater.inflate(R.layout.drawer_list_footer, parent, false);
			 
			break;
		case AppConstants.REPORT:
			// The label is a literal instead of an mTitle entry, and the icon index is the
			// constant, which equals position inside this case.
			txtTitle.setText("Report");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[AppConstants.REPORT]);
			break;
		case AppConstants.SETTINGS:
			txtTitle.setText("Settings");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[AppConstants.SETTINGS]);
			break;
		case AppConstants.ABOUT:
			txtTitle.setText("About");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[AppConstants.ABOUT]);
			break;
		case AppConstants.SHARE:
			txtTitle.setText("Share");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[AppConstants.SHARE]);
			break;
		case AppConstants.NEW:
			txtTitle.setText("What's New");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[AppConstants.NEW]);
			break;
		// Positions not named above show the title, subtitle and icon stored at that index.
		default:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			break;
		}
		return itemView;
	}
}
