/*
 * Shows the waybills returned by a multi-waybill query in the same item_query row layout as the
 * query history: carrier logo, carrier name and waybill number for each QueryBean.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.QueryBean;

import java.util.List;

/**
 * The waybills of a multi-waybill query: carrier logo and name, waybill number.
 */
public class WaybillAdapter extends RowAdapter<QueryBean> {

    public WaybillAdapter(Context context, List<QueryBean> list) {
        super(context, list, R.layout.item_query);
    }


    /**
     * The logo goes through Constants.setPicture, so a missing or failing URL shows the
     * placeholder banner rather than the reused row's old image.
     */
    @Override
    protected void bind(View convertView, QueryBean item, int position) {
        Constants.setPicture(item.getWlPic(), (ImageView) convertView.findViewById(R.id.iv_logo_query_item));
        ((TextView) convertView.findViewById(R.id.tv_name_query_item)).setText(item.getWlName());
        ((TextView) convertView.findViewById(R.id.tv_waybill_query_item)).setText(item.getWaybillNo());
    }
}
