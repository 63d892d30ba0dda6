/*
 * A list picker for PickerItem values, built on the same layout as the action sheet. setItems adds
 * one centered 45dp row per item with separators, and caps the visible height once there are five
 * or more. Tapping a row dismisses the dialog and passes the row's index and its PickerItem to
 * OnDialogResultListener; Cancel dismisses and passes -1 with null. Items and listener can come
 * through the constructors or the setters, but both must be present before the user taps anything.
 */
package tools.dialog;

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

import java.util.ArrayList;

import tools.pickerview.model.PickerItem;

public class ItemListDialog extends Dialog {
    private Context context;
    private ScrollView scrollView;
    private ViewGroup bodyLayout;
    private TextView cancelView;
    private ArrayList<PickerItem> items;
    private OnDialogResultListener listener;

    /**
     * Creates an empty list; setItems and setOnResultListener must follow before the dialog is
     * used.
     */
    public ItemListDialog(Context context) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.action_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        // bindViews must come before setItems, since setItems writes to scrollView and bodyLayout.
        bindViews();
    }

    public ItemListDialog(Context context, ArrayList<PickerItem> items) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.action_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        bindViews();
        setItems(items);
    }

    /**
     * Assigning the listener after setItems works because the row handlers read the field only
     * when clicked.
     */
    public ItemListDialog(Context context, ArrayList<PickerItem> items, OnDialogResultListener listener) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.action_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        bindViews();
        setItems(items);
        this.listener = listener;
    }

    private void bindViews() {
        bodyLayout = (ViewGroup) findViewById(R.id.body_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports state -1 with null data, after dismissing.
                listener.onResult(-1, null);
            }
        });
    }

    public void setOnResultListener(OnDialogResultListener l) {
        this.listener = l;
    }

    /**
     * Keeps a reference to the given list rather than a copy, and appends rows on each call
     * without removing earlier ones. A null list throws at size(), and an empty list adds nothing.
     */
    public void setItems(ArrayList<PickerItem> actions) {
        this.items = actions;
        // Limit the visible height once there are many items
        if (this.items.size() >= 5) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = dp2px(229);
            scrollView.setLayoutParams(params);
        }
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45));
        // The separator height is 1 pixel and is not converted from dp.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < this.items.size(); i++) {
            PickerItem item = this.items.get(i);
            TextView textView = new TextView(this.context);
            textView.setText(item.name);
            textView.setTextSize(17);
            // Unlike ActionSheetDialog, every row uses the same fixed text color.
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setVisibility(View.VISIBLE);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(itemParams);
            final int position = i;
            // A single row gets the full background; otherwise rows get the top, middle or bottom
            // background by position, the same rule as the action sheet.
            if (this.items.size() == 1) {
                textView.setBackgroundResource(R.drawable.action_button_background);
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.action_button_top_background);
                } else if (i == this.items.size() - 1) {
                    textView.setBackgroundResource(R.drawable.action_button_bottom_background);
                } else {
                    textView.setBackgroundResource(R.drawable.action_button_middle_background);
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Reads the items field at click time, so if setItems is called again, earlier
                    // rows look up their index in the newer list.
                    listener.onResult(position, ItemListDialog.this.items.get(position));
                }
            });

            bodyLayout.addView(textView);
            // Separator line between items
            if (i < this.items.size() -1) {
                TextView line = new TextView(this.context);
                line.setBackgroundColor(Color.parseColor("#c5c3c3"));
                line.setLayoutParams(lineParams);
                line.setVisibility(View.VISIBLE);
                bodyLayout.addView(line);
            }
        }
    }

    /**
     * Adds 0.5 before truncating so the result rounds: 229dp at density 1.5 is 343.5, plus 0.5
     * gives 344.
     */
    public int dp2px(int dpVal) {
        return (int) (this.context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }
}
