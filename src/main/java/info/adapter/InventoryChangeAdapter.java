/*
 * Draws an inventory change table from UserProfile entries in which row 0 is a fixed header. Each
 * later row maps userId to the time, userName to the order, avatar to the summary, phone to the in
 * count, email to the out count and department to the balance. The adapter keeps the caller's list
 * itself rather than a copy and has no setter, so the caller changes that list and calls
 * notifyDataSetChanged to refresh.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import info.model.UserProfile;

import java.util.ArrayList;

public class InventoryChangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserProfile> items;
	
	/**
	 * items is stored by reference and must not be null, since getCount calls size() on it.
	 */
	public InventoryChangeAdapter(Context context, ArrayList<UserProfile> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryViewHolder holder = null;
		
		if (convertView == null) {
			holder = new InventoryViewHolder();
			convertView = View.inflate(context, R.layout.item_inventory_change, null);
		
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.description = (TextView) convertView.findViewById(R.id.tv_des);
			holder.inNumber = (TextView) convertView.findViewById(R.id.tv_in_number);
			holder.outNumber = (TextView) convertView.findViewById(R.id.tv_out_number);
			holder.otherNumber = (TextView) convertView.findViewById(R.id.tv_other_number);
			
			convertView.setTag(holder);
		}else {
			holder = (InventoryViewHolder) convertView.getTag();
		}
		
		// the first row is the table header
		if (position == 0) {
			// getCount is items.size() and this branch ignores items.get(0), so element 0 is never
			// shown; an empty list draws no header either.
			holder.number.setText("序号");
			holder.time.setText("日期时间");
			holder.order.setText("单号");
			holder.description.setText("摘要");
			holder.inNumber.setText("收入数");
			holder.outNumber.setText("付出数");
			holder.otherNumber.setText("结余数");
		}else {
			UserProfile account = items.get(position);
			// The row number is the list position, so the first data row, at index 1, is numbered
			// 1.
			holder.number.setText(position + "");
			holder.time.setText(account.userId);
			holder.order.setText(account.userName);
			holder.description.setText(account.avatar);
			holder.inNumber.setText(account.phone);
			holder.outNumber.setText(account.email);
			holder.otherNumber.setText(account.department);
		}
		
		return convertView;
	}

	public class InventoryViewHolder {
		TextView number;
		TextView time;
		TextView order;
		TextView description;
		TextView inNumber;
		TextView outNumber;
		TextView otherNumber;
	}
	
}
