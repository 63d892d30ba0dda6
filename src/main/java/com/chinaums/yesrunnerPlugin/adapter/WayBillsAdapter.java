package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;

import java.util.List;

/**
 * The traces of a waybill, newest first as the server sends them: text and time.
 */
public class WayBillsAdapter extends BaseAdapter {

    private final Context context;
    public List<WayBillBean> list;

    public WayBillsAdapter(Context context, List<WayBillBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_waybill_trace, parent, false);
        }
        WayBillBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_trace_item)).setText(item.getSignAddress());
        ((TextView) convertView.findViewById(R.id.tv_time_trace_item)).setText(item.getSignTime());
        return convertView;
    }
}
