/*
 * A menu layout that, once inflated, looks up its rows and forwards a click on any row to one
 * listener as an index. The collect icon and text stay public so the caller can show the current
 * collected state.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;

/**
 * The "more" menu of an order (layout popup_layout): share, collect and delete rows, reported to
 * the listener as 0, 1 and 2.
 */
public class PopupView extends LinearLayout {

    public interface OnBtnClickListener {
        void onClick(int position);
    }

    public LinearLayout ll_share;
    public ImageView iv_collection;
    public TextView tv_collection;
    public TextView tv_delete;
    private OnBtnClickListener listener;

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the XML children exist, so the lookups must happen here and
        // not in the constructor.
        ll_share = (LinearLayout) findViewById(R.id.ll_share_popup);
        iv_collection = (ImageView) findViewById(R.id.iv_collection_popup);
        tv_collection = (TextView) findViewById(R.id.tv_collection_popup);
        tv_delete = (TextView) findViewById(R.id.tv_delete_popup);
        // The array order defines the reported index; reordering it changes what each row reports.
        int[] rows = {R.id.ll_share_popup, R.id.ll_collection_popup, R.id.ll_delete_popup};
        for (int i = 0; i < rows.length; i++) {
            final int position = i;
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that come before a listener is set are ignored.
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }
    }

    /**
     * This overloads View.setOnClickListener by parameter type, so passing an OnBtnClickListener
     * sets the row listener, not a click handler for the whole view.
     */
    public void setOnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
