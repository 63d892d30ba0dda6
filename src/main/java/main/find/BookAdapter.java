/*
 * A list adapter that shows ContactInfo entries as a name over a wide image loaded through
 * GlideImageLoader. setItems replaces the adapter's own copy of the entries and refreshes the
 * list. getItem and getEntry both index into that copy. Rows are recycled through a ViewHolder
 * kept in each row view's tag, so findViewById runs only when a row is first inflated.
 */
package main.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import main.contact.ContactInfo;
import tools.image.GlideImageLoader;
import tools.util.DensityUtil;

public class BookAdapter extends BaseAdapter {
    private ArrayList<ContactInfo> items;
    private Context context;
    private LinearLayout.LayoutParams imageParams;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. items must be non-null.
     */
    public void setItems(List<ContactInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ContactInfo getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.find_item_layout, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cover = (ImageView) convertView.findViewById(R.id.headimgurl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo info = items.get(position);
        // Every cover shares this one LayoutParams instance built in the constructor.
        holder.cover.setLayoutParams(imageParams);
        GlideImageLoader.loadImage(context, info.avatarUrl, holder.cover, R.drawable.headimage_white_title_long);
        holder.title.setText(info.name);

        return convertView;
    }

    public class ViewHolder {
        ImageView cover;
        TextView title;
    }

    public BookAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        // The image is the screen width minus 30dp, at half that height, using integer division.
        // For example, on a 1080px screen at density 3 that is 1080 − 90 = 990 wide and 495 tall.
        int clientW = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 30.0F);
        imageParams = new LinearLayout.LayoutParams(clientW, clientW / 2);
    }
}
