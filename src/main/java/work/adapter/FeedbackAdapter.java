/*
 * Lists ReviewDraft feedback entries in rows from work_feedback_item_layout, each with three text
 * fields. Entries arrive in bulk through setItems, or one at a time through addItem, which puts
 * the new entry first. getItems exposes the same list the adapter draws from.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import work.model.ReviewDraft;

public class FeedbackAdapter extends BaseAdapter
{
	private Context 					context;
	private ArrayList<ReviewDraft>		items;
	
	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	public FeedbackAdapter(Context context)
	{
		this.context=context;
		this.items=new ArrayList<ReviewDraft>();
	}
	
	public void setItems(List<ReviewDraft> items)
	{
		this.items.clear();
		this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Live list: changes made through it are not followed by notifyDataSetChanged, so the caller
	 * must refresh.
	 */
	public List<ReviewDraft> getItems()
	{
		return items;
	}
	
	/**
	 * Inserting at index 0 shifts all rows down, so the newest entry shows at the top and every
	 * older position grows by one.
	 */
	public void addItem(ReviewDraft item)
	{
		items.add(0, item);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public ReviewDraft getItemAt(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so after addItem or setItems every id may change.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=null;
		
		// The holder is created once per inflated row and kept in its tag, so recycled rows only
		// rebind text.
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.work_feedback_item_layout, null);
			
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.name);
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			viewHolder.contentText=(TextView)convertView.findViewById(R.id.content);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		ReviewDraft item=items.get(position);
		
		viewHolder.nameText.setText(item.date);
		viewHolder.timeText.setText(item.heading);
		viewHolder.contentText.setText(item.author);
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView nameText;
		
		TextView timeText;
		TextView contentText;
	}
}
