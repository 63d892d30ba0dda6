/*
 * Feeds DetailItem rows to a list view, inflating qa_detail_item_layout and caching its child
 * views in a DetailHolder tag so recycled rows skip the lookups. Callers either replace the
 * contents with setItems or push one entry to the top with addItem, and both refresh the list.
 */
package qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import qa.model.DetailItem;
import tools.image.GlideImageLoader;

public class DetailAdapter extends BaseAdapter {

    private ArrayList<DetailItem> items;
    private Context context;

    public DetailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public void setItems(List<DetailItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(DetailItem item){
        // Inserting at index 0 puts the newest entry first and shifts every other row down by one.
        items.add(0,item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public DetailItem getDetail(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when addItem shifts rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailHolder holder = null;
        if (convertView == null) {
            holder = new DetailHolder();
            convertView = View.inflate(context, R.layout.qa_detail_item_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.divider = convertView.findViewById(R.id.line);
            holder.avatar = (ImageView) convertView.findViewById(R.id.headimgurl);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }
        DetailItem item = items.get(position);
        GlideImageLoader.loadCircleImage(context,item.avatarUrl,holder.avatar,R.drawable.circle_profile_phone);

        holder.name.setText(item.name);
        holder.time.setText(item.time);
        holder.content.setText(item.content);
        // Rows are recycled, so the divider must be set both ways: the last row hides it, and a
        // reused former last row shows it again. With 3 items, only position 2 hides the line.
        if (position == items.size() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    public class DetailHolder {
        ImageView avatar;
        TextView name, time, content;
        View divider;
    }

}
