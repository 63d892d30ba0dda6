/*
 * A cancelable popup listing four message categories, each a tappable row with a count badge.
 * Tapping a row passes its index to the MessageListener and closes the dialog: 0 for noticeLayout,
 * 1 for orderLayout, 2 for incomeLayout and 3 for feedbackLayout. Tapping the root layout around
 * the rows only dismisses the dialog. updateCounts shows a badge for each positive count and
 * widens the body when any count is positive. setListener should be called before the dialog is
 * shown, or row taps do nothing.
 */
package main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import tools.util.DensityUtil;

public class MessageDialog extends Dialog {
    private ViewGroup noticeLayout;
    private ViewGroup orderLayout;
    private ViewGroup feedbackLayout;
    private ViewGroup incomeLayout;
    private TextView noticeText;
    private TextView orderText;
    private TextView incomeText;
    private TextView feedbackText;
    private ViewGroup bodyLayout;
    private ViewGroup rootLayout;
    /**
     * Kept so that updateCounts can convert dp to pixels with the dialog's context.
     */
    private Context context;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.message_alert_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        noticeLayout = (ViewGroup) findViewById(R.id.gg_layout);
        orderLayout = (ViewGroup) findViewById(R.id.ddtx_layout);
        incomeLayout = (ViewGroup) findViewById(R.id.sr_layout);
        feedbackLayout = (ViewGroup) findViewById(R.id.fk_layout);
        bodyLayout = (ViewGroup) findViewById(R.id.body_layout);
        noticeText = (TextView) findViewById(R.id.gg_notify);
        orderText = (TextView) findViewById(R.id.ddtx_notify);
        incomeText = (TextView) findViewById(R.id.sr_notify);
        feedbackText = (TextView) findViewById(R.id.fk_notify);

        // Tapping the root layout dismisses the dialog. Taps on a row are handled by that row's
        // own listener instead.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() sits inside the null check, so with no listener set a row tap leaves
                // the dialog open.
                if (listener != null) {
                    listener.onOption(0);
                    dismiss();
                }
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOption(1);
                    dismiss();
                }
            }
        });

        incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOption(2);
                    dismiss();
                }
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOption(3);
                    dismiss();
                }
            }
        });
    }

    /**
     * counts must be non-null. Badges are only ever made visible here, so a count of 0 leaves that
     * badge's visibility and text as they were.
     */
    public void updateCounts(Counts counts) {
        int totalCount = 0;
        if (counts.noticeCount > 0) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText("" + counts.noticeCount);
            // totalCount starts at 0, so this assignment has the same effect as adding.
            totalCount = counts.noticeCount;
        }
        if (counts.orderCount > 0) {
            orderText.setVisibility(View.VISIBLE);
            orderText.setText("" + counts.orderCount);
            totalCount += counts.orderCount;
        }
        if (counts.incomeCount > 0) {
            incomeText.setVisibility(View.VISIBLE);
            incomeText.setText("" + counts.incomeCount);
            totalCount += counts.incomeCount;
        }
        if (counts.feedbackCount > 0) {
            feedbackText.setVisibility(View.VISIBLE);
            feedbackText.setText("" + counts.feedbackCount);
            totalCount += counts.feedbackCount;
        }
        // Zero or negative counts add nothing to the total. For example, counts 2, 0, 3 and 0 give
        // a total of 5, so the body is set to 145dp converted to pixels. When the total is 0, the
        // body keeps the width from its layout.
        if (totalCount > 0) {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            int width = DensityUtil.dp2px(context, 145.0F);
            params.width = width;
            bodyLayout.setLayoutParams(params);
        }
    }

    /**
     * Stays null until setListener is called, and every row handler checks for that.
     */
    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;

    }

    public interface MessageListener {
        void onOption(int option);
    }

    /**
     * A plain holder for the four badge counts, all defaulting to 0, which updateCounts treats as
     * "no badge".
     */
    public static class Counts {
        public int noticeCount = 0;
        public int orderCount = 0;
        public int incomeCount = 0;
        public int feedbackCount = 0;
    }
}
