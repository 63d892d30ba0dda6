/*
 * Supplies an adapter-backed list with department rows, each showing a name and a side indicator.
 * setItems replaces the held departments and selectItem flags one of them; getView then draws
 * every row's name and indicator from that flag. Both mutators call notifyDataSetChanged, so the
 * list redraws after each change.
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

import member.model.Department;

public class DeptAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * This field is public and is also returned by getItems, so changes made through either path
     * skip notifyDataSetChanged until a later call triggers a redraw.
     */
    public ArrayList<Department> items;
    
    public DeptAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Department>();
    }
    
    /**
     * The elements are copied into the adapter's own list, so later edits to the caller's list are
     * not seen. A null argument throws in addAll.
     */
    public void setItems(List<Department> depts) {
        this.items.clear();
        this.items.addAll(depts);
        notifyDataSetChanged();
    }
    
    public List<Department> getItems() {
        return this.items;
    }
    
    /**
     * Clears the flag on every other department, so after this call only the row at position is
     * selected. A position outside 0..size-1 leaves none selected and does not throw, because the
     * loop never indexes by position.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            Department item = items.get(i);
            if (i == position) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getDept(position);
    }
    
    public Department getDept(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DeptHolder holder;
        if (view == null) {
            holder = new DeptHolder();
            view = View.inflate(context, R.layout.member_transfer_dept_layout, null);
            holder.indicator = view.findViewById(R.id.leftview);
            holder.deptName = view.findViewById(R.id.dept);
            view.setTag(holder);
        } else {
            holder = (DeptHolder) view.getTag();
        }
        Department item = items.get(position);
        holder.deptName.setText(item.name);
        // Both views get the same state, so the layout's selectors can highlight the chosen row on
        // the indicator and on the text.
        holder.indicator.setSelected(item.selected);
        holder.deptName.setSelected(item.selected);
        return view;
    }
    
    public class DeptHolder {
        View indicator;
        TextView deptName;
    }
}
