/*
 * Shows a list of GoodsItem entries, each row with a name, a price, a quantity and a picture
 * loaded through GlideImageLoader. The list passed to the constructor is kept by reference, not
 * copied. This class never calls notifyDataSetChanged itself, so a caller that changes that list
 * must call it before the rows show the change. getView recycles rows through a GoodsHolder held
 * in the view tag.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import tools.image.GlideImageLoader;
import work.model.GoodsItem;

public class GoodsAdapter extends BaseAdapter {

    public class GoodsHolder {
        TextView name, price, number;
        ImageView image;
    }

    private Context context;
    private ArrayList<GoodsItem> goods;

    public GoodsAdapter(Context context, ArrayList<GoodsItem> goods) {
        this.context = context;
        // Same list object as the caller's, so the two share every later change.
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GoodsHolder holder;
        if (convertView == null) {
            holder = new GoodsHolder();
            convertView = View.inflate(context, R.layout.item_ticket_good, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imguri);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        GoodsItem data = goods.get(i);
        holder.name.setText(data.name);
        // The price gets the yuan sign as a prefix, and the number gets a label. Both use string
        // concatenation, so a null field prints as "null".
        holder.price.setText("￥" + data.shopPrice);
        holder.number.setText("数量  " + data.number);
        // data.image is the image source, and image_background is the drawable passed with it.
        GlideImageLoader.loadImage(context, data.image, holder.image, R.drawable.image_background);
        return convertView;
    }
}
