/*
 * Feeds an expandable list with attendance data: each DayRecord in the list becomes a group row
 * showing its time, and each SignRecord in that day's records becomes a child row showing time,
 * address and a photo. Counts, items and views are read straight from the list given to the
 * constructor, which the adapter holds by reference, so they reflect that list as it stands when
 * each method is called. Row views are recycled through small holder objects stored as view tags.
 */
package kaoqin;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import kaoqin.model.DayRecord;
import kaoqin.model.SignRecord;

import tools.image.GlideImageLoader;

public class AttendanceAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list; if null is passed, the
     * count and lookup methods below throw NullPointerException.
     */
    private ArrayList<DayRecord> groups = new ArrayList<>();

    public AttendanceAdapter(Context ctx, ArrayList<DayRecord> list) {
        this.context = ctx;
        this.groups = list;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group's child count is the size of that day's records; i must be a valid group index,
        // or get throws IndexOutOfBoundsException.
        return groups.get(i).records.size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int group, int record) {
        return groups.get(group).records.get(record);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are plain positions, so group 2 has id 2.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids restart at 0 in every group, so a child id is unique only together with its
        // group id.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        // A null view means there is nothing to recycle: the header layout is inflated once and
        // its TextView is cached in a holder tag, so later calls skip findViewById.
        if (view == null) {
            holder = new GroupHolder();
            view = View.inflate(context, R.layout.kaoqin_list_head_item_layout, null);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            // A recycled view must carry the GroupHolder set above, or this cast throws
            // ClassCastException.
            holder = (GroupHolder) view.getTag();
        }
        DayRecord day = groups.get(i);
        holder.timeView.setText(day.time);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = View.inflate(context, R.layout.kaoqin_list_item_layout, null);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.addressView = (TextView) view.findViewById(R.id.address);
            holder.photoView = (ImageView) view.findViewById(R.id.imageview);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // One recycled view is rebound to different records, so every field is set on each call
        // and the photo load is started again for the record's image URL.
        SignRecord record = groups.get(i).records.get(i1);
        holder.timeView.setText(record.time);
        holder.addressView.setText(record.address);
        GlideImageLoader.loadImage(context, record.imageUrl, holder.photoView, R.drawable.image_background);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return super.getCombinedChildId(l, l1);
    }

    @Override
    public long getCombinedGroupId(long l) {
        return super.getCombinedGroupId(l);
    }

    /**
     * Caches the child row's three views so rebinding a recycled row needs no lookups.
     */
    public class ChildHolder {
        TextView                            timeView;
        TextView                            addressView;
        ImageView                           photoView;
    }

    public class GroupHolder {
        TextView                            timeView;
    }
}
