package com.caltaza.app.billplanner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatra.apps.billsreminder.R;

/**
 * Drawer menu adapter. The row count follows mTitle, and mSubTitle and mIcon must cover every
 * position that reads them.
 */
public class MenuListAdapter extends BaseAdapter{

	Context context;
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

		// convertView is ignored, so each call inflates a new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		TextView txtSubTitle = (TextView) itemView.findViewById(R.id.notificationTV);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);

		// Positions 0 to 3 also colour the identity strip: upcoming blue, overdue red, action bar
		// blue, paid green.
		switch (position) {
		case 0:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color = itemView.findViewById(R.id.bill_identity_color);
			color.setBackgroundColor(context.getResources().getColor(R.color.blue_upcoming));
			break;

		case 1:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color1 = itemView.findViewById(R.id.bill_identity_color);
			color1.setBackgroundColor(context.getResources().getColor(R.color.red_overdue));
			break;

		case 2:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color2 = itemView.findViewById(R.id.bill_identity_color);
			color2.setBackgroundColor(context.getResources().getColor(R.color.blue_ActionBar));
			break;

		case 3:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			View color3 = itemView.findViewById(R.id.bill_identity_color);
			color3.setBackgroundColor(context.getResources().getColor(R.color.green_paid));
	
			break;
		// Position 4 swaps in the footer layout, so no title, subtitle or icon is set on it.
		case 4:
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 itemView = inflater.inflate(R.layout.drawer_list_footer, parent, false);
			 
			break;
		// Positions 5 to 9 use fixed titles and hide the subtitle. mIcon needs at least 10 entries
		// once these rows are shown.
		case 5:
			txtTitle.setText("Report");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[5]);
			break;
		case 6:
			txtTitle.setText("Settings");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[6]);
			break;
		case 7:
			txtTitle.setText("About");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[7]);
			break;
		case 8:
			txtTitle.setText("Share");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[8]);
			break;
		case 9:
			txtTitle.setText("What's New");
			txtSubTitle.setVisibility(View.GONE);
			imgIcon.setImageResource(mIcon[9]);
			break;
		// Rows past 9 read all three arrays like 0 to 3 but leave the strip uncoloured.
		default:
			txtTitle.setText(mTitle[position]);
			txtSubTitle.setText(mSubTitle[position]);
			imgIcon.setImageResource(mIcon[position]);
			break;
		}
		return itemView;
	}
}
