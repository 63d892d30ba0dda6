/*
 * Lists the expense lines of one reimbursement. Each row is numbered from one and shows content,
 * type, amount and time, plus a strip of image tiles built by ImageGallery.addImages. Tapping a
 * tile opens PhotoViewActivity with all of that line's images. setItems replaces the owned list
 * and refreshes, and rows are recycled through a ViewHolder kept in the row tag.
 */
package work.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;
import work.model.ReimbursementInfo;

public class ExpenseDetailAdapter extends BaseAdapter
{
	private Activity 						activity;
	/**
	 * Owned list; setItems copies into it, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	private ArrayList<ReimbursementInfo>	items;
	
	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	public ExpenseDetailAdapter(Activity activity)
	{
		this.activity=activity;
		this.items=new ArrayList<ReimbursementInfo>();
	}
	
	public void setItems(List<ReimbursementInfo> items)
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
	
	public ReimbursementInfo getItemAt(int position)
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
		
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(activity, R.layout.work_baoxiao_detail_item_layout, null);
			
			viewHolder.imageLayout=(ViewGroup)convertView.findViewById(R.id.image_layout);
			
			viewHolder.headText=(TextView)convertView.findViewById(R.id.head);
			viewHolder.contentText=(TextView)convertView.findViewById(R.id.content);
			viewHolder.typeText=(TextView)convertView.findViewById(R.id.type);
			viewHolder.amountText=(TextView)convertView.findViewById(R.id.amount);
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Final so the anonymous tile listener can still reach this row's item when it is clicked.
		final ReimbursementInfo item=this.items.get(position);
		
		viewHolder.contentText.setText(item.content);
		viewHolder.typeText.setText(item.type);	
		viewHolder.amountText.setText(item.amount);
		viewHolder.timeText.setText(item.time);
		
		// The heading counts from one, so position 0 is labelled 支出项目 - 1 and position 4 is
		// labelled 支出项目 - 5.
		viewHolder.headText.setText("支出项目 - "+(position+1));
		
		// Recycled rows keep the previous line's tiles, so the strip is emptied before addImages
		// adds this item's images.
		viewHolder.imageLayout.removeAllViews();
		viewHolder.imageLayout.setTag(item);

		ImageGallery.addImages(activity,
				item.images,
				viewHolder.imageLayout,
				new ImageGallery.ImageTileListener()
				{
					@Override
					public void onTileRemoved(Object tile)
					{
						
					}
					
					@Override
					public void onTileClick()
					{
						// Opens the viewer at index 0 whichever tile was tapped, passing the
						// item's whole image list. The cast needs images to be an ArrayList at
						// runtime.
						Intent intent=new Intent(activity, PhotoViewActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("position", 0);
						bundle.putStringArrayList("imgs", (ArrayList<String>)item.images);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				});
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView headText;
		TextView contentText;
		TextView typeText;
		TextView timeText;
		TextView amountText;
		
		ViewGroup imageLayout;
	}
}
