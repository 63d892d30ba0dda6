/*
 * Lists the group message recipients, each row showing "name(number)" from an SmsPair. setItems
 * copies the given list into the adapter's own list and notifies the view, so changes to the
 * caller's list appear only after setItems is called again. Rows reuse inflated views through
 * ViewHolder, which keeps the one text view found when the row is first inflated.
 */
package sms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import sms.model.SmsPair;

/**
 * 短信群发列表
 */
public class SmsMassAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SmsPair> items;

	public SmsMassAdapter(Activity activity) {
		this.activity = activity;
		items = new ArrayList<SmsPair>();
	}

	public void setItems(List<SmsPair> contacts) {
		this.items.clear();
		this.items.addAll(contacts);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Typed form of getItem; an out-of-range position throws, as with ArrayList.get.
	 */
	public SmsPair getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.sms_mass_item_layout, null);
			viewHolder.mobileText = (TextView) convertView.findViewById(R.id.mobile);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SmsPair item = items.get(position);
		viewHolder.mobileText.setText(item.name + "(" + item.path + ")");
		return convertView;
	}

	public class ViewHolder {
		public TextView mobileText;
	}
}
