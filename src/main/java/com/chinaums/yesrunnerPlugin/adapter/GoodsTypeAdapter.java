package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;

import java.util.List;

/**
 * The goods types as a grid of labels; the checked one is drawn in the theme colour.
 */
public class GoodsTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    private int checked = -1;

    public GoodsTypeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public GoodsTypeAdapter(Context context, List<String> list, int selected) {
        this(context, list);
        checked = selected;
    }

    public void isChecked(int position) {
        checked = position;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_goods_type_item);
        name.setText(list.get(position));
        boolean on = position == checked;
        name.setSelected(on);
        name.setTextColor(on ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.black_xgb));
        name.setBackgroundColor(on ? Constants.themeColor : context.getResources().getColor(R.color.white));
        return convertView;
    }
}
