/*
 * Binds TaskItem rows to ranking_target_item_layout using a cached view holder, showing taskId as
 * the rank, taskName as the name and taskDesc as the target. setItems swaps in new data and
 * notifies the list, and getView binds by position.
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

import info.model.TaskItem;

public class RankingTargetAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TaskItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RankingTargetAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<TaskItem>();
	}

	/**
	 * Copies the elements into the adapter's own list, so the caller's list can change later
	 * without affecting what is shown.
	 */
	public void setItems(List<TaskItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TaskItem getItemAt(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		RankingTargetHolder holder = null;
		// The child views are found once, when a row is inflated, and reused through the tag after
		// that.
		if (view == null) {
			holder = new RankingTargetHolder();
			view = View.inflate(context, R.layout.ranking_target_item_layout, null);
			holder.rootView = (ViewGroup) view.findViewById(R.id.rootview);
			holder.rankingView = (TextView) view.findViewById(R.id.ranking);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.targetView = (TextView) view.findViewById(R.id.target);
			view.setTag(holder);
		} else {
			holder = (RankingTargetHolder) view.getTag();
		}

		TaskItem item = items.get(i);
		// Appending "" turns the id into a String before it is shown.
		holder.rankingView.setText(item.taskId + "");
		holder.nameView.setText(item.taskName);
		holder.targetView.setText(item.taskDesc);

		// Even positions get the plain background and odd positions the gray one, so neighbouring
		// rows differ.
		if (i % 2 == 0) {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_background);
		} else {
			holder.rootView.setBackgroundResource(R.drawable.listview_item_gray_background);
		}
		return view;

	}

	public class RankingTargetHolder {
		public ViewGroup rootView;
		public TextView rankingView;
		public TextView nameView;
		public TextView targetView;
	}

}
