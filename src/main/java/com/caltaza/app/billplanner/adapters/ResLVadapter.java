/*
 * Binds a list of Bills to rows showing the due day and month, the item name with an optional
 * repeat icon, the amount, the currency and a due-status line. getView reuses recycled rows
 * through a ViewHolder kept in the view tag. Because of that reuse, every property that can differ
 * between bills is set on each call, not only when a row is first inflated. The status text and
 * date-box background depend on whether the bill is paid. For an unpaid bill they depend on the
 * day difference between its due date and today, as computed by AppConstants.
 */
package com.caltaza.app.billplanner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordatra.apps.billsreminder.R;
import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResLVadapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater=null;
	/**
	 * Starts empty, so a null list passed to the constructor yields zero rows instead of a failure
	 * in getCount.
	 */
	private List<Bills> mItems = new ArrayList<Bills>();
	/**
	 * Holds the holder of whichever row was bound last; it is reassigned on each getView call and
	 * carries no state between rows.
	 */
	private ViewHolder holder;

	public ResLVadapter(Context context, List<Bills> items){
		con = context;
		if(items != null){
			mItems = items;
		}
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A null convertView means there is no recycled row. One is inflated, its views are looked
		// up once and stored in the tag, so later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.lv_row, null);
			holder.date = (TextView) v.findViewById(R.id.row_dateTV);
			holder.dateMonth = (TextView) v.findViewById(R.id.row_date_monthTV);
			holder.item = (TextView) v.findViewById(R.id.row_itemTV);
			holder.amount = (TextView) v.findViewById(R.id.row_amountTV);
			holder.currency = (TextView) v.findViewById(R.id.row_currencyTV);
			holder.dueIn = (TextView) v.findViewById(R.id.row_DueInTV);
			holder.thumbnail = (LinearLayout) v.findViewById(R.id.thumbnail);
			holder.base = (LinearLayout) v.findViewById(R.id.row_base);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Calendar calDate = AppConstants.getStringToDate(mItems.get(position).getDueDate());
		holder.date.setText(""+calDate.get(Calendar.DATE));
		// Calendar.MONTH is zero-based, so months needs at least twelve entries, with index 0 for
		// the first month of the year.
		holder.dateMonth.setText(AppConstants.months[calDate.get(Calendar.MONTH)]);
		holder.item.setText(mItems.get(position).getPayItem());
		if(mItems.get(position).isRepeat()){
			holder.item.setCompoundDrawablesWithIntrinsicBounds(null, null, con.getResources().getDrawable(R.drawable.repeat_icon), null);
		}else{
			// Clears a repeat icon that a recycled row may still carry from an earlier repeating
			// bill.
			holder.item.setCompoundDrawables(null, null, null, null);
		}		
		holder.amount.setText(""+mItems.get(position).getAmount());
		holder.currency.setText(mItems.get(position).getCurrency());
		// Reset to the upcoming box first so a recycled row cannot keep a paid or overdue
		// background; the branches below override it where needed.
		holder.thumbnail.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.date_box_upcoming));

		if(mItems.get(position).getStatus() == AppConstants.PAID){
			holder.dueIn.setText("Paid on "+mItems.get(position).getPaidDate());
			holder.dueIn.setTextColor(con.getResources().getColor(R.color.gray_for_list_item_lit));
			holder.thumbnail.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.date_box_paid));
		}else{
			// The branches read a positive result as days left and a negative one as days past
			// due; for example, a result of -3 is negated and shows "3 days past due".
			long dayDiff = AppConstants.getDateDiff(mItems.get(position).getDueDate(), AppConstants.getDateToString(new Date()));
			// product is due today
			if(dayDiff == 0){
				holder.dueIn.setText("Due Today");
				holder.dueIn.setTextColor(con.getResources().getColor(R.color.red_overdue_trans));
				// only one day remain to due
			}else if(dayDiff == 1){
				holder.dueIn.setText("Due in 1 day");
				holder.dueIn.setTextColor(con.getResources().getColor(R.color.gray_for_list_item_lit));
				// number of days remain to due
			}else if(dayDiff > 0){
				holder.dueIn.setText("Due in "+dayDiff+" days");
				holder.dueIn.setTextColor(con.getResources().getColor(R.color.gray_for_list_item_lit));
				// number of days past due
			}else if(dayDiff < 0){
				holder.dueIn.setText(-dayDiff+" days past due");
				// Only the overdue branch swaps in the overdue date box.
				holder.thumbnail.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.date_box_overdue));
				holder.dueIn.setTextColor(con.getResources().getColor(R.color.gray_for_list_item_lit));
			}else{
				holder.dueIn.setText("");
				holder.dueIn.setTextColor(con.getResources().getColor(R.color.gray_for_list_item_lit));
			}
		}
		return v;
	}

	public class ViewHolder{
		public LinearLayout thumbnail, base;
		public TextView date, dateMonth, item, amount, currency, dueIn;
	}

}
