package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class QueryExpressCompanyAdapter extends BaseAdapter {

    private final Context context;
    public List<ExpressCompanyBean> list;

    public QueryExpressCompanyAdapter(Activity context, List<ExpressCompanyBean> list) {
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
        ExpressCompanyBean item = list.get(position);
        Constants.setPicture(item.getWlPic(), (ImageView) convertView.findViewById(R.id.iv_logo_query_item));
        ((TextView) convertView.findViewById(R.id.tv_name_query_item)).setText(item.getLogisticsName());
        final String tel = item.getLogisticsTel();
        TextView phone = (TextView) convertView.findViewById(R.id.tv_waybill_query_item);
        phone.setText(tel);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryExpressCompanyActivity.callPhone(tel);
            }
        });
        return convertView;
    }
}
