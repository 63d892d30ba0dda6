/*
 * Lists coupons with one highlighted selection and a used or expired badge per coupon. While the
 * adapter is in available mode, the last row also shows a link that opens NotAvailableActivity.
 * The caller marks the chosen row through selectedItem, which redraws the list, and switches the
 * mode through isAvailable, which takes effect on the next redraw.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.NotAvailableActivity;
import com.chinaums.yesrunnerPlugin.model.CouponBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean> list;
    private LayoutInflater inflater;
    /**
     * Holds the selected row index; -1 matches no row, so nothing is highlighted until
     * selectedItem is called.
     */
    private int position = -1;//选中的索引ID，默认-1
    private boolean isAvailable = true;

    public CouponAdapter(Context context, List<CouponBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_layout, null);
            holder = new ViewHolder();
            holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tv_effective_time = (TextView) convertView.findViewById(R.id.tv_effective_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ll_coupon_item_layout = (RelativeLayout) convertView.findViewById(R.id.ll_coupon_item_layout);
            holder.iv_akiko = (ImageView) convertView.findViewById(R.id.iv_akiko);
            // Keeps the layout's original badge drawable so a recycled row that showed the expired
            // image can be set back to the used badge.
            holder.akikoDefault = holder.iv_akiko.getDrawable();
            holder.tv_see_not_available = (TextView) convertView.findViewById(R.id.tv_see_not_available);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponBean bean = list.get(position);

        // The parameter shadows the field, so this.position is the selection; only the matching
        // row gets the selected background.
        if (position == this.position) {
            holder.ll_coupon_item_layout.setBackgroundResource(R.mipmap.coupon_selected);
        } else {
            holder.ll_coupon_item_layout.setBackgroundResource(R.mipmap.coupon_no_selected);
        }

        // For any isuse value other than "0", "1" or "2", the badge is left as the recycled view
        // had it.
        if ("0".equals(bean.getIsuse())) {//可用，无已用、已过期标志
            holder.iv_akiko.setVisibility(View.GONE);
        } else if ("1".equals(bean.getIsuse())) {//已用
            holder.iv_akiko.setVisibility(View.VISIBLE);
            holder.iv_akiko.setImageDrawable(holder.akikoDefault);
        } else if ("2".equals(bean.getIsuse())) {//过期
            holder.iv_akiko.setVisibility(View.VISIBLE);
            holder.iv_akiko.setImageResource(R.mipmap.expired);
        }

        // Only the last row shows the link; when isAvailable is false this block is skipped and
        // the link's visibility is left as is.
        if (isAvailable) {
            if (list.size() == 0 || position == list.size() - 1) {
                holder.tv_see_not_available.setVisibility(View.VISIBLE);
                holder.tv_see_not_available.setOnClickListener(new onclick());
            } else {
                holder.tv_see_not_available.setVisibility(View.GONE);
            }
        }


        holder.tv_coupon_name.setText(bean.getCouponName());

        // Validity text is a label, the start time, a separator, then the end time, taken as given
        // from the bean.
        holder.tv_effective_time.setText("有效期：" + bean.getStarttime() + "至" + bean.getEndtime());

        holder.tv_price.setText("￥" + bean.getMoney() + "元");

        return convertView;
    }

    /**
     * Stores the new selection and redraws so the old and new rows swap backgrounds.
     */
    public void selectedItem(int selectedItem) {
        this.position = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode; rows already drawn change on the next redraw.
     */
    public void isAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }


    private class ViewHolder {
        TextView tv_effective_time, tv_price, tv_coupon_name, tv_see_not_available;
        RelativeLayout ll_coupon_item_layout;
        ImageView iv_akiko;
        Drawable akikoDefault;
    }

    /**
     * Opens NotAvailableActivity from the adapter's context; a new instance is attached on each
     * bind of the last row.
     */
    private class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(context, NotAvailableActivity.class));
        }
    }
}
