/*
 * Backs a swipe-menu list with Shipment rows, each showing only its eta as a minute-precision
 * date. Callers replace the rows with setItems or drop one with removeItem, and both refresh the
 * list view. getView reuses recycled rows through a DraftHolder stored in the view tag.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.swipemenulistview.BaseSwipeListAdapter;
import work.model.Shipment;

public class DraftAdapter extends BaseSwipeListAdapter {

    public class DraftHolder {
        TextView time;
    }

    private Context context;
    /**
     * Owned by the adapter: setItems copies the given list's elements in, so later changes to the
     * caller's list are not seen, while getItems hands out this live list itself.
     */
    private List<Shipment> items;
    private SimpleDateFormat dateFormat;

    public DraftAdapter(Context context) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<Shipment> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Removes by position, so index must lie in 0..getCount()-1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        this.items.remove(index);
        notifyDataSetChanged();
    }


    public List<Shipment> getItems() {
        return items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public Shipment getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after removeItem.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DraftHolder holder;
        if (convertView == null) {
            holder = new DraftHolder();
            convertView = View.inflate(context, R.layout.work_rizhi_draft_item_layout, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (DraftHolder) convertView.getTag();
        }
        Shipment info = items.get(i);
        // getEta is read as epoch milliseconds and printed in the default time zone, down to the
        // minute.
        holder.time.setText(dateFormat.format(new Date(info.getEta())));
        return convertView;
    }
}
