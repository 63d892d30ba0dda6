/*
 * Binds DeviceInfo entries to maintenance detail rows, putting deviceId in the day field,
 * deviceName in time, model in content and osVersion in name. setItems copies the given list into
 * the adapter's own list and redraws. getView reuses rows through a view holder.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import info.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MaintainsDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DeviceInfo> items;
	
	public MaintainsDetailAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<DeviceInfo>();
	}
	
	/**
	 * The caller's list is copied, so changing it later has no effect until setItems runs again; a
	 * null list throws.
	 */
	public void setItems(List<DeviceInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getItemAt(i);
	}

	public DeviceInfo getItemAt(int i) {
		return this.items.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MaintainsDetailViewHolder holder = null;
		
		if (view == null) {
			holder = new MaintainsDetailViewHolder();
			
			view = View.inflate(this.context, R.layout.ranking_maintains_detail_item_layout, null);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.name = (TextView) view.findViewById(R.id.name);
			
			view.setTag(holder);
		}else {
			holder = (MaintainsDetailViewHolder) view.getTag();
		}
		
		// Each bind sets all four fields, so nothing from a recycled row's previous item stays on
		// screen.
		DeviceInfo item = this.items.get(i);
		holder.day.setText(item.deviceId);
		holder.time.setText(item.deviceName);
		holder.content.setText(item.model);
		holder.name.setText(item.osVersion);
		
		return view;
	}
	
	public class MaintainsDetailViewHolder {
		TextView day;
		TextView time;
		TextView name;
		TextView content;
	}
}
