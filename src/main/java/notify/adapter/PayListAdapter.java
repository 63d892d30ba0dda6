/*
 * Shows payment records in a list view: setData replaces the held records and redraws, and getView
 * fills the four text fields of a recycled row with the record's id, amount, time and remarks.
 */
package notify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import notify.model.PayRecord;

public class PayListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PayRecord> items;

	public PayListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<PayRecord>();
	}

	public void setData(List<PayRecord> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getEntry(i);
	}

	public PayRecord getEntry(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so they do not follow a record across setData calls.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in their tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.notify_paylist_item_layout, null);
			holder.payIdView = (TextView) view.findViewById(R.id.payid);
			holder.moneyView = (TextView) view.findViewById(R.id.money);
			holder.addTimeView = (TextView) view.findViewById(R.id.addtime);
			holder.remarksView = (TextView) view.findViewById(R.id.remarks);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		PayRecord PayItem = items.get(position);
		holder.payIdView.setText(PayItem.payId);
		// The amount is a string shown as is after the yuan sign, e.g. "12.50" becomes "￥12.50";
		// no rounding or formatting is done here.
		holder.moneyView.setText("￥" + PayItem.money);
		holder.addTimeView.setText(PayItem.addTime);
		holder.remarksView.setText(PayItem.remarks);
		return view;
	}

	public class ViewHolder {
		TextView payIdView;
		TextView moneyView;
		TextView addTimeView;
		TextView remarksView;
	}

}
