/*
 * Lists MessageInfo notices in rows from work_gonggao_item_layout. Each row shows title, digest
 * and time texts, plus an image loaded through GlideImageLoader. setItems copies the entries into
 * the owned list and refreshes, and getView reuses rows through a ViewHolder held in the row tag.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tools.image.GlideImageLoader;
import work.model.MessageInfo;

public class NoticeAdapter extends BaseAdapter
{
	private Context 					context;
	/**
	 * Owned list; setItems clears and refills it instead of keeping the caller's reference.
	 */
	private ArrayList<MessageInfo>		items;
	
	private SimpleDateFormat			dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	public NoticeAdapter(Context context)
	{
		this.context=context;
		this.items=new ArrayList<MessageInfo>();
	}
	
	public void setItems(List<MessageInfo> items)
	{
		this.items.clear();
		this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public MessageInfo getItemAt(int position)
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
		
		// A fresh row is inflated and its four views looked up once; later binds reuse the holder
		// from the tag.
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.work_gonggao_item_layout, null);
			
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			viewHolder.titleText=(TextView)convertView.findViewById(R.id.title);
			viewHolder.digestText=(TextView)convertView.findViewById(R.id.digest);
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.imgurl);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		MessageInfo item=items.get(position);
		
		viewHolder.titleText.setText(item.subject);
		viewHolder.digestText.setText(item.sentAt);
		viewHolder.timeText.setText(item.recipient);
		
		// Every bind calls the loader, with body as the source and a fixed drawable as
		// placeholder, so a recycled row's image is set again for the current item.
		GlideImageLoader.loadImage(context,
				item.body,
				viewHolder.imageView,
				R.drawable.headimage_white_title_long);

		return convertView;
	}
	
	public class ViewHolder
	{
		ImageView imageView;
		
		TextView titleText;
		TextView timeText;
		TextView digestText;
	}

}
