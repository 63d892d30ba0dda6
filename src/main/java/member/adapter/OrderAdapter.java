/*
 * Renders a member's orders. Each row shows the order number, date, title, price and a rounded
 * head image, all taken from a MemberSection. setItems swaps the backing list and tells the list
 * to redraw. getView reuses rows through the OrderHolder kept in each view's tag, so a recycled
 * row only goes through the binding step.
 */
package member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.model.MemberSection;

import tools.image.GlideImageLoader;

public class OrderAdapter extends BaseAdapter {
    
    private Context context;
    private ArrayList<MemberSection> items;
    
    public OrderAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<MemberSection>();
    }
    
    /**
     * The elements are copied into the adapter's own list, and a null argument throws in addAll.
     */
    public void setItems(List<MemberSection> orders) {
        this.items.clear();
        this.items.addAll(orders);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getOrder(position);
    }
    
    public MemberSection getOrder(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OrderHolder holder;
        // Only a newly inflated row looks up its views. A recycled row takes the holder from its
        // tag.
        if (view == null) {
            holder = new OrderHolder();
            view = View.inflate(context, R.layout.member_order_item_layout, null);
            holder.orderNo = view.findViewById(R.id.orderno);
            holder.orderDate = view.findViewById(R.id.orderdate);
            holder.title = view.findViewById(R.id.title);
            holder.amount = view.findViewById(R.id.amount);
            holder.headImage = view.findViewById(R.id.headimgurl);
            view.setTag(holder);
        } else {
            holder = (OrderHolder) view.getTag();
        }
        MemberSection item = items.get(position);
        holder.orderNo.setText(item.orderNo);
        holder.orderDate.setText(item.orderDate);
        holder.title.setText(item.title);
        // The amount is concatenated after a yuan sign exactly as its string form reads, with no
        // rounding.
        holder.amount.setText("￥" + item.amount);
        // The head image loads with a corner radius of 10, and the circle profile drawable is the
        // placeholder.
        GlideImageLoader.loadRoundedImage(context, item.headImgUrl, holder.headImage, 10, R.drawable.circle_profile_phone);
        return view;
    }
    
    public class OrderHolder {
        TextView orderNo;
        TextView orderDate;
        ImageView headImage;
        TextView title;
        TextView amount;
    }
}
