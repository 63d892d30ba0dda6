/*
 * Shows favorite products as rows, each with an image, a name, a price, a number and a code.
 * setItems replaces the held list and triggers a redraw. getView fills a recycled or newly
 * inflated row from the Favorite at that position, keeping the view lookups in a LikeHolder stored
 * in the view's tag.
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

import member.model.Favorite;

import tools.image.GlideImageLoader;

public class LikeAdapter extends BaseAdapter {
    
    private Context context;
    private ArrayList<Favorite> items;
    
    public LikeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Favorite>();
    }
    
    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until setItems is called again.
     */
    public void setItems(List<Favorite> likes) {
        this.items.clear();
        this.items.addAll(likes);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The element is returned straight from the list, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LikeHolder holder;
        // Views are looked up only when a row is inflated. A recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            holder = new LikeHolder();
            view = View.inflate(context, R.layout.member_like_item_layout, null);
            holder.image = view.findViewById(R.id.imguri);
            holder.name = view.findViewById(R.id.name);
            holder.amount = view.findViewById(R.id.amount);
            holder.number = view.findViewById(R.id.number);
            holder.code = view.findViewById(R.id.code);
            view.setTag(holder);
        } else {
            holder = (LikeHolder) view.getTag();
        }
        Favorite item = items.get(position);
        holder.name.setText(item.name);
        // The amount is appended after a yuan sign by string concatenation, with no number
        // formatting. For example, an amount of 12.5 shows as ￥12.5.
        holder.amount.setText("￥" + item.amount);
        holder.number.setText(item.number);
        holder.code.setText(item.code);
        // The image_background drawable is the placeholder for the product image.
        GlideImageLoader.loadImage(context, item.imageUrl, holder.image, R.drawable.image_background);
        return view;
    }
    
    public class LikeHolder {
        ImageView image;
        TextView name;
        TextView amount;
        TextView number;
        TextView code;
    }
}
