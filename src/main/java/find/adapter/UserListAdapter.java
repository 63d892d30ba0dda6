/*
 * Feeds a ListView with rows that show a user's name and money text, taken from the list given to
 * setItems. Each row view is inflated once and then reused, with its two TextViews kept in a
 * ViewHolder tag so recycled rows skip the findViewById lookups.
 */
package find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import find.model.UserItem;

import java.util.ArrayList;

/** Users of an income list, each with the money earned from them. */
public class UserListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setItems is called.
     */
    private ArrayList<UserItem> items = new ArrayList<>();

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<UserItem> items) {
        // The list is kept by reference, not copied; notifyDataSetChanged makes the ListView call
        // getCount and getView again.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated and tagged; otherwise the
        // holder tagged here earlier is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.find_share_user_item_layout, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.money = (TextView) view.findViewById(R.id.money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserItem item = items.get(position);
        holder.name.setText(item.name);
        holder.money.setText(item.money);
        return view;
    }

    static class ViewHolder {
        TextView name;
        TextView money;
    }
}
