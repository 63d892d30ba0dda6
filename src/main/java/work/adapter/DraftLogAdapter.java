/*
 * Backs a swipe-menu list of OrderGroup drafts. The list is filled by setItems and shrunk by
 * removeItem. Each row from work_rizhi_draft_item_layout shows one time text, made by formatting
 * the value from getTotal as a date. Rows are recycled through a ViewHolder kept in the row tag.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.swipemenulistview.BaseSwipeListAdapter;
import work.model.OrderGroup;

public class DraftLogAdapter extends BaseSwipeListAdapter
{
	private Context 					context;
	private List<OrderGroup>			items;
	
	/**
	 * The pattern has minute precision and uses the device's default locale and time zone.
	 */
	private SimpleDateFormat			dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	public DraftLogAdapter(Context context)
	{
		this.context=context;
		this.items=new ArrayList<OrderGroup>();
	}
	
	public void setItems(List<OrderGroup> items)
	{
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Removing by index shifts every later row up by one, and their position-based ids change with
	 * them; an index out of range throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position)
	{
		items.remove(position);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so edits made through it skip notifyDataSetChanged and the caller
	 * must trigger a refresh.
	 */
	public List<OrderGroup> getItems()
	{
		return items;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public OrderGroup getItemAt(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=null;
		
		// A recycled row already holds its ViewHolder in the tag, so inflation and lookup happen
		// once per row view.
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.work_rizhi_draft_item_layout, null);
			
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		OrderGroup order=items.get(position);
		
		// new Date(long) reads the value as milliseconds since the epoch before formatting.
		viewHolder.timeText.setText(dateFormat.format(new Date(order.getTotal())));
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView timeText;
	}
}
