/*
 * Lists StatusInfo entries as review rows with a rounded avatar, a name, a status badge, a type
 * line and a time line. setItems replaces the rows and removeItem drops one by position, and both
 * refresh the list. getView recycles rows through a ReviewHolder kept in the view tag.
 */
package work.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import tools.image.GlideImageLoader;
import work.model.StatusInfo;

public class ReviewAdapter extends BaseAdapter {

    public class ReviewHolder {
        TextView name, type, time, flag;
        ImageView avatar;
    }

    private Activity activity;
    private ArrayList<StatusInfo> items;

    public ReviewAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    public void setItems(List<StatusInfo> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * index must lie in 0..getCount()-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        this.items.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public StatusInfo getItemAt(int index) {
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
        ReviewHolder holder;
        if (convertView == null) {
            holder = new ReviewHolder();
            convertView = View.inflate(activity, R.layout.work_rizhi_item_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.headimgurl);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ReviewHolder) convertView.getTag();
        }
        StatusInfo info = items.get(i);
        // subtitle is the avatar address, loaded with 10 as the rounding value. title is shown as
        // the name.
        GlideImageLoader.loadRoundedImage(activity, info.subtitle, holder.avatar, 10,
                R.drawable.default_profile_phone);
        holder.name.setText(info.title);
        // Levels 0 and 1 choose the badge text and an orange or green background. Any other level
        // keeps whatever a recycled row showed before.
        if (info.level == 0) {
            holder.flag.setText("未点评");
            holder.flag.setBackgroundResource(R.drawable.trial_orange);
        } else if (info.level == 1) {
            holder.flag.setText("已点评");
            holder.flag.setBackgroundResource(R.drawable.trial_green);
        }
        // iconUrl fills the time line and link fills the type line, both as plain text.
        holder.time.setText(info.iconUrl);
        holder.type.setText(info.link);
        return convertView;
    }
}
