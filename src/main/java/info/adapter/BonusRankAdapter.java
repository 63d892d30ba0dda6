/*
 * Binds NoticeItem entries to a bonus ranking list, showing noticeId as the rank, noticeTitle as
 * the name and noticeBody as the amount. setItems copies the given list and redraws. getView
 * reuses row views through a view holder and alternates row backgrounds by position.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import info.model.NoticeItem;

import java.util.ArrayList;
import java.util.List;

public class BonusRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NoticeItem> items;
	
	public BonusRankAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<NoticeItem>();
	}
	
	public void setItems(List<NoticeItem> items) {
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

	public NoticeItem getItemAt(int i) {
		return this.items.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		BonusRankViewHolder holder = null;
		
		if (view == null) {
			holder = new BonusRankViewHolder();
			
			view = View.inflate(this.context, R.layout.ranking_bonus_item_layout, null);
			holder.rootView = (ViewGroup) view.findViewById(R.id.rootview);
			holder.ranking = (TextView) view.findViewById(R.id.ranking);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			
			view.setTag(holder);
		}else {
			holder = (BonusRankViewHolder) view.getTag();
		}
		
		NoticeItem item = this.items.get(i);
		// Appending "" turns the value into a String, so the CharSequence overload of setText is
		// used and the rank is never read as a resource ID.
		holder.ranking.setText(item.noticeId + "");
		holder.name.setText(item.noticeTitle);
		holder.amount.setText(item.noticeBody);
		// Both branches set the background on every bind, because a recycled row keeps whatever
		// background it had; position 0 and other even positions get the plain background, odd
		// ones the gray one.
		if (i % 2 == 0) {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_background);
		}else {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_gray_background);
		}
		
		return view;
	}
	
	public class BonusRankViewHolder {
		public ViewGroup rootView;
		public TextView ranking;
		public TextView name;
		public TextView amount;
	}
}
