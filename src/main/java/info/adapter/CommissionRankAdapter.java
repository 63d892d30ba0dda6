/*
 * Binds PhotoRecord entries to a commission ranking list, with photoId as the rank, photoPath as
 * the name and photoTime as the amount. setItems copies the caller's list and redraws. getView
 * reuses rows through a view holder and stripes them by position.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import info.model.PhotoRecord;

import java.util.ArrayList;
import java.util.List;

public class CommissionRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoRecord> items;

	public CommissionRankAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<PhotoRecord>();
	}

	public void setItems(List<PhotoRecord> items) {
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

	public PhotoRecord getItemAt(int i) {
		return this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CommissionRankViewHolder holder = null;

		if (view == null) {
			holder = new CommissionRankViewHolder();

			view = View.inflate(this.context, R.layout.ranking_commission_item_layout, null);
			holder.rootView = (ViewGroup) view.findViewById(R.id.rootview);
			holder.ranking = (TextView) view.findViewById(R.id.ranking);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.amount = (TextView) view.findViewById(R.id.amount);

			view.setTag(holder);
		} else {
			holder = (CommissionRankViewHolder) view.getTag();
		}

		PhotoRecord item = this.items.get(i);
		// + "" yields a String, so setText takes the value as text whatever the type of photoId.
		holder.ranking.setText(item.photoId + "");
		holder.name.setText(item.photoPath);
		holder.amount.setText(item.photoTime);
		// Even rows get the plain background and odd rows the gray one; a branch runs on every
		// bind so a recycled row never keeps the other colour.
		if (i % 2 == 0) {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_background);
		} else {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_gray_background);
		}

		return view;
	}

	public class CommissionRankViewHolder {
		public ViewGroup rootView;
		public TextView ranking;
		public TextView name;
		public TextView amount;
	}
}
