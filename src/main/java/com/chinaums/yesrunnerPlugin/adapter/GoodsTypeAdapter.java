/*
 * Shows the goods types as labels, one row layout per type. It remembers one checked position,
 * draws that label white on the theme colour and every other label black on white, and redraws the
 * list when the checked position changes.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;

import java.util.List;

/**
 * The goods types as a grid of labels; the checked one is drawn in the theme colour.
 */
public class GoodsTypeAdapter extends RowAdapter<String> {
    /**
     * -1 matches no position, so no label starts checked unless the three-argument constructor
     * passes one.
     */
    private int checked = -1;

    public GoodsTypeAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_goods_type);
    }

    public GoodsTypeAdapter(Context context, List<String> list, int selected) {
        this(context, list);
        checked = selected;
    }

    /**
     * Despite its name, this sets the checked position rather than testing it;
     * notifyDataSetChanged makes the visible rows rebind so the highlight moves.
     */
    public void isChecked(int position) {
        checked = position;
        notifyDataSetChanged();
    }


    @Override
    protected void bind(View convertView, String item, int position) {
        TextView name = (TextView) convertView.findViewById(R.id.tv_goods_type_item);
        name.setText(item);
        // Both branches are set on every bind because rows are reused, and a reused row may still
        // carry the old highlight.
        boolean on = position == checked;
        name.setSelected(on);
        name.setTextColor(on ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.black_xgb));
        name.setBackgroundColor(on ? Constants.themeColor : context.getResources().getColor(R.color.white));
    }
}
