/*
 * Shows a carrier's notices, binding each NoticeBean's title and creation date to a row of
 * item_message_info.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.model.NoticeBean;

import java.util.List;

/**
 * A carrier's notices: title and date.
 */
public class MessageInfoAdapter extends RowAdapter<NoticeBean> {

    public MessageInfoAdapter(Context context, List<NoticeBean> list) {
        super(context, list, R.layout.item_message_info);
    }


    /**
     * The date is shown as the bean returns it, with no formatting.
     */
    @Override
    protected void bind(View convertView, NoticeBean item, int position) {
        ((TextView) convertView.findViewById(R.id.tv_title_message_item)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_date_message_item)).setText(item.getCreateDate());
    }
}
