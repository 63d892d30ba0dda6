/*
 * Lists the express companies in the item_query row layout, showing each one's logo, name and
 * telephone. Tapping the telephone text passes that number to
 * QueryExpressCompanyActivity.callPhone.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.QueryExpressCompanyActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;

import java.util.List;

/**
 * The express companies to choose from: logo, name and telephone; the telephone dials.
 */
public class QueryExpressCompanyAdapter extends RowAdapter<ExpressCompanyBean> {

    public QueryExpressCompanyAdapter(Activity context, List<ExpressCompanyBean> list) {
        super(context, list, R.layout.item_query);
    }


    @Override
    protected void bind(View convertView, ExpressCompanyBean item, int position) {
        Constants.setPicture(item.getWlPic(), (ImageView) convertView.findViewById(R.id.iv_logo_query_item));
        ((TextView) convertView.findViewById(R.id.tv_name_query_item)).setText(item.getLogisticsName());
        // Final so the click listener below can capture this row's number.
        final String tel = item.getLogisticsTel();
        TextView phone = (TextView) convertView.findViewById(R.id.tv_waybill_query_item);
        phone.setText(tel);
        // A new listener is set on every bind, so a reused row dials the company it now shows and
        // not the one it held before.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryExpressCompanyActivity.callPhone(tel);
            }
        });
    }
}
