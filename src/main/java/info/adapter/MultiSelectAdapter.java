/*
 * Shows a list of strings with a checked or unchecked icon per row; the selection is a list of row
 * positions written as decimal strings. Both lists are the caller's own objects, kept by
 * reference. toggle therefore changes the caller's selected list directly, and getSelected returns
 * that same list.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

public class MultiSelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	private ArrayList<String> selected;
	
	public MultiSelectAdapter(Context context, ArrayList<String> items,
			ArrayList<String> selected) {
		this.context = context;
		this.items = items;
		this.selected = selected;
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
		MultiSelectViewHolder holder = null;
		
		if (convertView == null) {
			holder = new MultiSelectViewHolder();
			
			convertView = View.inflate(this.context, R.layout.item_muitl, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_content);
			holder.checkState = (ImageView) convertView.findViewById(R.id.iv_state);
			
			convertView.setTag(holder);
		}else {
			holder = (MultiSelectViewHolder) convertView.getTag();
		}
		
		holder.text.setText(this.items.get(position));
		// Positions are compared as text, so row 3 is checked only if selected holds the string 3.
		if (this.selected.contains(String.valueOf(position))) {
			holder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ckeck));
		}else {
			holder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unckeck));
		}
		
		return convertView;
	}

	// selected positions are kept as strings
	public void toggle(int position) {
		// Passing a String makes remove use the Object overload and delete the matching entry
		// rather than an index. For example, toggle(2) on [2, 5] leaves [5], and a second
		// toggle(2) appends 2 to give [5, 2].
		if (this.selected.contains(String.valueOf(position))) {
			this.selected.remove(String.valueOf(position));
		}else {
			this.selected.add(String.valueOf(position));
		}
		// Redraws so the toggled row's icon switches right away.
		this.notifyDataSetChanged();
	}
	
	public ArrayList<String> getSelected() {
		return this.selected;
	}

	public class MultiSelectViewHolder {
		TextView text;
		ImageView checkState;
	}
}
