/*
 * Shows PostalAddress entries as product cells with a name, a price and an image sized from the
 * screen width. setItems replaces the content and addItems appends to it, and both refresh the
 * list. getView recycles cells through a ProductHolder stored in the view tag.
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
import java.util.List;

import tools.image.GlideImageLoader;
import tools.util.DensityUtil;
import work.model.PostalAddress;

public class ProductAdapter extends BaseAdapter {

    public class ProductHolder {
        TextView name, price;
        ImageView image;
    }

    private Context context;
    private ArrayList<PostalAddress> items;

    public ProductAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<PostalAddress> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates, so adding the same entries twice shows them twice.
     */
    public void addItems(List<PostalAddress> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PostalAddress getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProductHolder holder;
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = View.inflate(context, R.layout.work_product_item_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            //顺便把大小也改了:
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image side is a third of the screen width minus 60 pixels: 1080 gives 300 by
            // 300. It is set only when a cell is first inflated.
            params.width = DensityUtil.getScreenWidth(context) / 3 - 60;
            params.height = DensityUtil.getScreenWidth(context) / 3 - 60;
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        PostalAddress info = items.get(i);
        // lineOne is the name, postcode is shown after the yuan sign as the price, and country is
        // the image address.
        holder.name.setText(info.lineOne);
        holder.price.setText("￥" + info.postcode);
        GlideImageLoader.loadImage(context, info.country, holder.image, R.drawable.image_background);
        return convertView;
    }
}
