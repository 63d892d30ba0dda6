/*
 * Shows BonusInfo coupons in a list view. setItems copies the given entries into an owned list and
 * triggers a redraw. getView then inflates item_coupon rows, caching their TextViews in a
 * ViewHolder stored as the row tag so recycled rows skip the lookups. Each row shows the money,
 * the name and a condition text built from the minimum amount.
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

import work.model.BonusInfo;

public class CouponAdapter extends BaseAdapter
{
	private Context 						context;
	/**
	 * Owned list: setItems replaces its contents rather than the reference, so the caller's list
	 * is never shared with the adapter.
	 */
	private ArrayList<BonusInfo>			items;
	
	@Override
	public Object getItem(int position)
	{
		return getCouponAt(position);
	}
	
	public CouponAdapter(Context context)
	{
		this.context=context;
		this.items=new ArrayList<BonusInfo>();
	}
	
	/**
	 * Clearing before copying means an empty argument empties the display, and repeated calls
	 * never accumulate rows.
	 */
	public void setItems(List<BonusInfo> items)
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
	
	public BonusInfo getCouponAt(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so ids shift whenever the items are replaced.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=null;
		
		// Only a fresh row needs inflating and lookups; a recycled row already carries its holder
		// in the tag.
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_coupon, null);
			
			viewHolder.moneyText=(TextView)convertView.findViewById(R.id.tv_money);
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.conditionText=(TextView)convertView.findViewById(R.id.tv_condition);
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		BonusInfo item=items.get(position);

		viewHolder.moneyText.setText(item.getTypeMoney());
		viewHolder.nameText.setText(item.getTypeName());	
		// Wraps the minimum amount between two fixed label strings; for example 100 gives the text
		// 满100可用.
		viewHolder.conditionText.setText("满"+item.getMinGoodsAmount()+"可用");
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView moneyText;
		TextView nameText;
		TextView conditionText;
		TextView timeText;
	}
}
