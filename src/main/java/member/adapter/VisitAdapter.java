/*
 * Holds a member's follow-up visit records for display in a list. addFirst puts new records at the
 * top, and replaceAt swaps an edited record into its position. Each mutator changes the list and
 * then calls notifyDataSetChanged. getView binds the name, date, time of day and content of the
 * MemberTag at each position.
 */
package member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.model.MemberTag;

public class VisitAdapter extends BaseAdapter {
    
    private Context context;
    private ArrayList<MemberTag> items;
    
    public VisitAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<MemberTag>();
    }
    
    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public void setItems(List<MemberTag> visitJava) {
        this.items.clear();
        this.items.addAll(visitJava);
        notifyDataSetChanged();
    }
    
    /**
     * Inserting at index 0 shifts every existing record down by one, so positions that callers
     * held before the call point one row higher afterwards.
     */
    public void addFirst(MemberTag tag) {
        this.items.add(0, tag);
        notifyDataSetChanged();
    }
    
    /**
     * Removing and then adding at the same index keeps the size and the neighbouring records
     * unchanged. location must be within 0..size-1, or remove throws IndexOutOfBoundsException
     * before anything is added.
     */
    public void replaceAt(MemberTag tag, int location) {
        this.items.remove(location);
        this.items.add(location, tag);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getVisit(position);
    }
    
    public MemberTag getVisit(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VisitHolder holder;
        // Views are looked up only when a row is first inflated. A recycled row reuses the
        // VisitHolder stored in its tag.
        if (view == null) {
            holder = new VisitHolder();
            view = View.inflate(context, R.layout.member_visit_item_layout, null);
            holder.day = view.findViewById(R.id.day);
            holder.time = view.findViewById(R.id.time);
            holder.name = view.findViewById(R.id.name);
            holder.content = view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            holder = (VisitHolder) view.getTag();
        }
        MemberTag item = items.get(position);
        holder.name.setText(item.name);
        holder.day.setText(item.date);
        // The time view shows item.timeOfDay, while item.date goes to the day view.
        holder.time.setText(item.timeOfDay);
        holder.content.setText(item.content);
        return view;
    }
    
    public class VisitHolder {
        TextView day;
        TextView time;
        TextView name;
        TextView content;
    }
}
