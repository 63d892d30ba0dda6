/*
 * Shows Badge entries as rows with a title, a second text line and an image, refilled wholesale
 * through setItems. getView recycles rows through a ManualHolder kept in the view tag and binds
 * fields straight from each Badge.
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
import work.model.Badge;

public class ManualAdapter extends BaseAdapter {

    public class ManualHolder {
        TextView title, time;
        ImageView avatar;
    }

    private Context context;
    private ArrayList<Badge> items;
    private SimpleDateFormat dateFormat;

    public ManualAdapter(Context context) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces all rows by copying the given elements into the owned list. A null list makes
     * addAll throw NullPointerException.
     */
    public void setItems(List<Badge> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so callers that change it must call notifyDataSetChanged
     * themselves.
     */
    public ArrayList<Badge> getItems() {
        return items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public Badge getItemAt(int index) {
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
        ManualHolder holder;
        if (convertView == null) {
            holder = new ManualHolder();
            convertView = View.inflate(context, R.layout.work_manual_item_layout, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imgurl);
            convertView.setTag(holder);
        } else {
            holder = (ManualHolder) convertView.getTag();
        }
        Badge info = items.get(i);
        // The title view shows icon and the time view shows subtitle. Both are set as plain
        // strings, with no date parsing.
        holder.title.setText(info.icon);
        holder.time.setText(info.subtitle);
        // link is passed as the image source, and headimage_white_title_long as the default
        // drawable.
        GlideImageLoader.loadImage(context, info.link, holder.avatar,
                R.drawable.headimage_white_title_long);
        return convertView;
    }
}
