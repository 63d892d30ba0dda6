/*
 * Binds ApprovalItem rows to ranking_continuity_item_layout using a cached view holder, showing
 * the id, the state and the note followed by a percent sign, with row backgrounds alternating.
 * setItems replaces the data and notifies the list, and getView reads that same list by position.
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

import info.model.ApprovalItem;

public class RankingContinuityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ApprovalItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RankingContinuityAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ApprovalItem>();
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not show until setItems runs again.
	 */
	public void setItems(List<ApprovalItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ApprovalItem getItemAt(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		RankingContinuityHolder holder = null;
		// A new row looks up its child views once and keeps them in its tag; a reused row reads
		// them back instead of searching again.
		if (view == null) {
			holder = new RankingContinuityHolder();
			view = View.inflate(context, R.layout.ranking_continuity_item_layout, null);
			holder.rootView = (ViewGroup) view.findViewById(R.id.rootview);
			holder.rankingView = (TextView) view.findViewById(R.id.ranking);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.againView = (TextView) view.findViewById(R.id.again);
			view.setTag(holder);
		} else {
			holder = (RankingContinuityHolder) view.getTag();
		}

		ApprovalItem item = items.get(i);
		// Concatenating with "" turns the id into a String, so setText shows it as text.
		holder.rankingView.setText(item.approvalId + "");
		holder.nameView.setText(item.approvalState);
		holder.againView.setText(item.approvalNote + "%");

		// Even positions (0, 2, ...) get the plain background and odd ones the gray background,
		// which stripes the list.
		if (i %2 == 0) {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_background);
		} else {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_gray_background);
		}
		return view;

	}

	public class RankingContinuityHolder {
		public ViewGroup rootView;
		public TextView rankingView;
		public TextView nameView;
		public TextView againView;
	}

}
