/*
 * Lists ContactInfo entries with a rounded head image, showing contactPhone on the name line and
 * contactAddress on the content line. setItems replaces the list and appendItems adds to its end;
 * both then call notifyDataSetChanged. getView binds each row by position through a cached holder.
 */
package info.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import info.model.ContactInfo;
import tools.image.GlideImageLoader;

public class RankingMaintainsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ContactInfo> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RankingMaintainsAdapter(Activity activity) {
		this.activity = activity;
		this.items = new ArrayList<ContactInfo>();
	}

	public void setItems(List<ContactInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	/**
	 * Adds after the existing rows without clearing them, e.g. 20 rows shown plus 20 appended
	 * gives a count of 40.
	 */
	public void appendItems(List<ContactInfo> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ContactInfo getItemAt(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		RankingMaintainsHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in the tag.
		if (view == null) {
			holder = new RankingMaintainsHolder();
			view = View.inflate(activity, R.layout.ranking_maintains_item_layout, null);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.headImageView = (ImageView) view.findViewById(R.id.headimgurl);
			view.setTag(holder);
		} else {
			holder = (RankingMaintainsHolder) view.getTag();
		}

		ContactInfo item = items.get(i);
		// contactRemark is the image source; a recycled row passes its same ImageView again, now
		// for the new item.
		GlideImageLoader.loadRoundedImage(activity,item.contactRemark, holder.headImageView, 10,R.drawable.headimgurl_black_background);
		holder.nameView.setText(item.contactPhone);
		holder.contentView.setText(item.contactAddress);

		return view;

	}
	/**
	 * Returns the internal list itself, not a copy; anyone who changes it must call
	 * notifyDataSetChanged before the list redraws.
	 */
	public ArrayList<ContactInfo> getItems() {
		return items;
	}
	public class RankingMaintainsHolder {
		public TextView nameView;
		public TextView contentView;
		public ImageView headImageView;
	}

}
