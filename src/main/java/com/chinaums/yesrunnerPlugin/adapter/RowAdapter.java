package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of beans shown one row layout each: the row is inflated once and bound to its bean.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    protected final Context context;
    public List<T> list;
    private final int rowLayout;

    protected RowAdapter(Context context, List<T> list, int rowLayout) {
        this.context = context;
        this.list = list;
        this.rowLayout = rowLayout;
    }

    /** Shows the bean at the position in its row. */
    protected abstract void bind(View row, T item, int position);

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
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(convertView, list.get(position), position);
        return convertView;
    }
}
