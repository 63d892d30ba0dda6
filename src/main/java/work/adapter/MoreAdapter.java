/*
 * Shows DateRange entries as square grid cells, each with a caption and an image, sized so that
 * three cells span the screen width. setItems replaces the content and refreshes. getView recycles
 * cells through a MoreHolder stored in the view tag.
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
import work.model.DateRange;

public class MoreAdapter extends BaseAdapter {

    public class MoreHolder {
        TextView name;
        ViewGroup rootView;
        ImageView image;
    }

    private Context context;
    /**
     * Owned list, filled only through setItems, which copies elements in.
     */
    private ArrayList<DateRange> items;

    public MoreAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<DateRange> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public DateRange getItemAt(int index) {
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
        MoreHolder holder;
        if (convertView == null) {
            holder = new MoreHolder();
            convertView = View.inflate(context, R.layout.work_more_item_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rootView = (ViewGroup) convertView.findViewById(R.id.rootview);
            //顺便把大小也改了:
            ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
            // Both sides are a third of the screen width in pixels, by integer division: 1080
            // gives 360 by 360. This runs only when a cell is first inflated, and recycled cells
            // keep that size.
            params.width = DensityUtil.getScreenWidth(context) / 3;
            params.height = DensityUtil.getScreenWidth(context) / 3;
            holder.rootView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (MoreHolder) convertView.getTag();
        }
        DateRange info = items.get(i);
        // startDate is shown as the caption, and endDate is the image address given to
        // GlideImageLoader.
        holder.name.setText(info.startDate);
        GlideImageLoader.loadImage(context, info.endDate, holder.image,R.drawable.image_background);
        return convertView;
    }
}
