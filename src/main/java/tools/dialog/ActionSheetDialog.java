/*
 * Builds an action sheet from a list of items. setActions turns each ActionItem into a centered
 * 45dp row inside the scrollable body, with separators between rows. Each row click, like a Cancel
 * click, is reported to the single listener as an index: rows give their zero-based position and
 * Cancel gives -1. Neither click dismisses the dialog, so the listener must close it. The listener
 * must be set before any click, because it is called without a null check.
 */
package tools.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.List;

import tools.util.DensityUtil;

@SuppressLint("NewApi")
public class ActionSheetDialog extends Dialog {
    /**
     * Kept so setActions and dp2px can create views and read the display density after
     * construction.
     */
    private Context context;
    private ScrollView scrollView;
    private ViewGroup bodyLayout;
    private TextView cancelView;
    private int screenWidth;

    public interface OnActionClickListener {
        void onActionClick(int index);
    }

    private OnActionClickListener listener;

    public ActionSheetDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.action_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        bodyLayout = (ViewGroup) findViewById(R.id.body_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cancelView = (TextView) findViewById(R.id.cancel);
        // Cancel only notifies the listener; the dialog stays open until the listener dismisses
        // it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(-1);
            }
        });
        screenWidth = DensityUtil.getScreenWidth(context);
    }

    /**
     * Each call appends rows to the body, and rows added by an earlier call remain; an empty list
     * adds nothing and leaves the scroll height as the layout defines it.
     */
    public void setActions(List<ActionItem> actions) {
        // Limit the visible height once there are many actions
        if (actions.size() >= 5) {
            // 229dp holds about five 45dp rows plus their separators; at density 2.0 it becomes
            // 458 px.
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = dp2px(229);
            scrollView.setLayoutParams(params);
        }
        // One LayoutParams instance is shared by every row and another by every separator; the
        // separator height is 1 pixel, not 1dp.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < actions.size(); i++) {
            ActionItem item = actions.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.title);
            textView.setTextSize(17);
            // Color.parseColor throws IllegalArgumentException on an unrecognized string, so
            // textColor must be a valid color such as the default.
            textView.setTextColor(Color.parseColor(item.textColor));
            textView.setVisibility(View.VISIBLE);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(itemParams);
            // Copied into a final local so that each click listener captures its own index.
            final int position = i;
            // The background shape depends on position: a lone row gets the full background;
            // otherwise the first row gets top, the last gets bottom and the rest get middle. With
            // three items, indices 0, 1 and 2 get top, middle and bottom.
            if (actions.size() == 1) {
                textView.setBackgroundResource(R.drawable.action_button_background);
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.action_button_top_background);
                } else if (i == actions.size() - 1) {
                    textView.setBackgroundResource(R.drawable.action_button_bottom_background);
                } else {
                    textView.setBackgroundResource(R.drawable.action_button_middle_background);
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActionClick(position);
                }
            });

            bodyLayout.addView(textView);
            // Separator line between items
            if (i < actions.size() -1) {
                TextView line = new TextView(context);
                line.setBackgroundColor(Color.parseColor("#c5c3c3"));
                line.setLayoutParams(lineParams);
                line.setVisibility(View.VISIBLE);
                bodyLayout.addView(line);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45dp at density 1.5 is 67.5,
     * plus 0.5 gives 68.
     */
    public int dp2px(int dpVal) {
        return (int) (this.context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * Plain data holder for one row; textColor defaults to a dark gray hex string that is later
     * handed to Color.parseColor.
     */
    public static class ActionItem {
        public String title;
        public String subtitle;
        public String textColor = "#333333";
    }

    public void setOnActionClickListener(OnActionClickListener l) {
        this.listener = l;
    }
}
