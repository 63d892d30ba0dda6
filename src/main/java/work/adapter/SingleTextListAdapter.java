/*
 * Shows each Credentials entry of a caller-supplied list as one line of text in item_single rows,
 * using the value of getPasswordHint. The adapter keeps the caller's list, not a copy, so changes
 * the caller makes appear after the caller calls notifyDataSetChanged.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import work.model.Credentials;

public class SingleTextListAdapter extends BaseAdapter
{
	private Context 						context;
	private ArrayList<Credentials>			items;
	
	public SingleTextListAdapter(Context context,ArrayList<Credentials> items)
	{
		this.context=context;
		// Only the reference is stored; a null list makes getCount throw.
		this.items=items;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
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
		
		// Lookup happens once per inflated row; recycled rows take their holder from the tag.
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_single, null);
			
			viewHolder.contentText=(TextView)convertView.findViewById(R.id.tv_content);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		viewHolder.contentText.setText(items.get(position).getPasswordHint());
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView contentText;
	}
}
