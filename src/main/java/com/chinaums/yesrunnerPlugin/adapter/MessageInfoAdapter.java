package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.model.NoticeBean;

import java.util.List;

/**
 * A carrier's notices: title and date.
 */
public class MessageInfoAdapter extends BaseAdapter {

    private final Context context;
    public List<NoticeBean> list;

    public MessageInfoAdapter(Context context, List<NoticeBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_info, parent, false);
        }
        NoticeBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title_message_item)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_date_message_item)).setText(item.getCreateDate());
        return convertView;
    }
}
