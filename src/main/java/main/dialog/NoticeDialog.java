/*
 * A cancelable popup with three tappable rows, all_layout, no_read_layout and read_layout, which
 * pass 1, 2 and 3 respectively to the NoticeListener and then close the dialog. dismiss() is
 * inside each listener null check, so until setListener is called a row tap does nothing and the
 * dialog stays open.
 */
package main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dmuzhi.www.superguide.R;

public class NoticeDialog extends Dialog {
    /**
     * Null until setListener is called. It is read at tap time, so it can be set before or after
     * show().
     */
    private NoticeListener listener;

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.gonggao_alert_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ((ViewGroup) findViewById(R.id.all_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(1);
                    dismiss();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.no_read_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(2);
                    dismiss();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.read_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(3);
                    dismiss();
                }
            }
        });

    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    public interface NoticeListener {
        void onSelect(int option);
    }
}
