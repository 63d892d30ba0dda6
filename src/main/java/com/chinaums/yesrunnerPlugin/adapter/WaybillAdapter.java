package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.QueryBean;

import java.util.List;

/**
 * The waybills of a multi-waybill query: carrier logo and name, waybill number.
 */
public class WaybillAdapter extends BaseAdapter {

    private final Context context;
    public List<QueryBean> list;

    public WaybillAdapter(Context context, List<QueryBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_query, parent, false);
        }
        QueryBean item = list.get(position);
        Constants.setPicture(item.getWlPic(), (ImageView) convertView.findViewById(R.id.iv_logo_query_item));
        ((TextView) convertView.findViewById(R.id.tv_name_query_item)).setText(item.getWlName());
        ((TextView) convertView.findViewById(R.id.tv_waybill_query_item)).setText(item.getWaybillNo());
        return convertView;
    }
}
