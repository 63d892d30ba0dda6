/*
 * Shows a blocking notice with content text and one Accept button. Back and outside touches are
 * turned off, so Accept is the only way to close it. Accept dismisses first and then calls
 * onConfirm, which must be registered through setOnTimeoutListener beforehand.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

public class TimeoutDialog extends Dialog {
    private TextView contentView;
    private Button acceptButton;
    private OnTimeoutConfirmListener listener;

    public TimeoutDialog(Context context) {
        super(context, R.style.VersionFade);
        setContentView(R.layout.alert_timeout_layout);
        // With both flags false the dialog stays up until Accept is tapped.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = (TextView) findViewById(R.id.content);
        acceptButton = (Button) findViewById(R.id.accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }

    public interface OnTimeoutConfirmListener {
        void onConfirm();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnTimeoutListener(OnTimeoutConfirmListener l) {
        this.listener = l;
    }
}
