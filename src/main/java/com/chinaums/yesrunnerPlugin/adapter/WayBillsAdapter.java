/*
 * Shows the traces of one waybill in list order, each row giving a trace's sign address and sign
 * time in item_waybill_trace.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;

import java.util.List;

/**
 * The traces of a waybill, newest first as the server sends them: text and time.
 */
public class WayBillsAdapter extends RowAdapter<WayBillBean> {

    public WayBillsAdapter(Context context, List<WayBillBean> list) {
        super(context, list, R.layout.item_waybill_trace);
    }


    /**
     * Both values are set on every bind, so a reused row never keeps the text of an earlier trace.
     */
    @Override
    protected void bind(View convertView, WayBillBean item, int position) {
        ((TextView) convertView.findViewById(R.id.tv_address_trace_item)).setText(item.getSignAddress());
        ((TextView) convertView.findViewById(R.id.tv_time_trace_item)).setText(item.getSignTime());
    }
}
