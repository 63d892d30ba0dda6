/*
 * Shows each BrandInfo of a list as a single line of text, the value of getLogo. The list from the
 * constructor is kept by reference, so changes to it appear only after the caller calls
 * notifyDataSetChanged.
 */
package work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import work.model.BrandInfo;

public class SingleTextAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<BrandInfo> items;


    public class SingleHolder {
        TextView content;
    }

    public SingleTextAdapter2(Context context, ArrayList<BrandInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list from the constructor throws NullPointerException here, since size() is
        // called without a check.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SingleHolder holder;
        if (convertView == null) {
            holder = new SingleHolder();
            // Inflated only when no recycled view is passed in. The holder kept in the tag saves
            // repeat lookups.
            convertView = View.inflate(context, R.layout.item_single, null);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (SingleHolder) convertView.getTag();
        }

        BrandInfo data = items.get(i);
        holder.content.setText(data.getLogo());
        return convertView;
    }
}
