/*
 * Lists orders for a list view: setData replaces the held orders and redraws, and getView binds
 * each order's time, its title rendered from HTML through Html.fromHtml, and one freshly inflated
 * sub-row per goods entry inside order_layout.
 */
package notify.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import notify.model.Order;
import notify.model.OrderGoods;
import tools.image.GlideImageLoader;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Order> items;

	public OrderAdapter(Context context) {
		this.context = context;
		items = new ArrayList<Order>();
	}

	public void setData(List<Order> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getEntry(i);
	}

	public Order getEntry(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so they do not follow an order across setData calls.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only the title, time and container views are cached in the holder; the goods sub-rows
		// are rebuilt on each bind.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.notify_dingdan_item_layout, null);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.orderLayout = (ViewGroup) view.findViewById(R.id.order_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Order item = items.get(position);
		holder.timeView.setText(item.time);
		Spanned spanned = Html.fromHtml(item.titleHtml);
		holder.titleView.setText(spanned);
		List<OrderGoods> goodsList = item.goods;
		// A recycled row still holds the previous order's goods rows; without this clear they
		// would pile up under the new order.
		holder.orderLayout.removeAllViews();
		// An empty goods list adds nothing and leaves the container empty.
		for (int i = 0; i < goodsList.size(); i++) {
			View v = View.inflate(context, R.layout.notify_dingdan_item_body_layout, null);
			ImageView photoView = (ImageView) v.findViewById(R.id.photo);
			TextView contentView = (TextView) v.findViewById(R.id.content);
			OrderGoods g = goodsList.get(i);
			GlideImageLoader.loadRoundedImage(context, g.imageUrl, photoView, 10, R.drawable.image_background);
			contentView.setText(g.content);
			// Only the last goods row hides its divider; with 3 goods, i = 2 hides it, and a
			// single goods row hides its only divider.
			if (i == goodsList.size() - 1) {
			    v.findViewById(R.id.line).setVisibility(View.GONE);
            }
			holder.orderLayout.addView(v);
		}
		
		return view;
	}

	public class ViewHolder {
		TextView titleView;
		TextView timeView;
		ViewGroup orderLayout;
	}

}
