/*
 * Binds MessageItem rows to ranking_toker_item_layout using a cached view holder, showing
 * messageId as the rank, messageTitle as the name and messageBody as the amount. setItems replaces
 * the data and notifies the list, and getView reads it by position.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import info.model.MessageItem;

public class RankingTokerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RankingTokerAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<MessageItem>();
	}

	/**
	 * Copies the elements into the adapter's own list; edits to the caller's list appear only
	 * after another setItems call.
	 */
	public void setItems(List<MessageItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MessageItem getItemAt(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		RankingTokerHolder holder = null;
		// The child views are looked up only when a row is first inflated; recycled rows read them
		// from the tag.
		if (view == null) {
			holder = new RankingTokerHolder();
			view = View.inflate(context, R.layout.ranking_toker_item_layout, null);
			holder.rootView = (ViewGroup) view.findViewById(R.id.rootview);
			holder.rankingView = (TextView) view.findViewById(R.id.ranking);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.amountView = (TextView) view.findViewById(R.id.amount);
			view.setTag(holder);
		} else {
			holder = (RankingTokerHolder) view.getTag();
		}

		MessageItem item = items.get(i);
		// Concatenating with "" converts the id into a String for display.
		holder.rankingView.setText(item.messageId + "");
		holder.nameView.setText(item.messageTitle);
		holder.amountView.setText(item.messageBody);

		// Striping by parity: position 0 is plain, 1 is gray, 2 is plain, and so on.
		if (i % 2 == 0) {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_background);
		} else {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_gray_background);
		}
		return view;

	}

	public class RankingTokerHolder {
		public ViewGroup rootView;
		public TextView rankingView;
		public TextView nameView;
		public TextView amountView;
	}

}
