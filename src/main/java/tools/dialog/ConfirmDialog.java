/*
 * Shows a confirmation dialog with a title and Cancel/Accept. Cancel only dismisses, without
 * notifying anyone; Accept dismisses and then calls the listener with state 1 and null data. The
 * listener must be set before Accept is tapped, because it is called unchecked.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

public class ConfirmDialog extends Dialog{
    private TextView titleView, cancelView, acceptView;
    private OnDialogResultListener listener;
    public ConfirmDialog(Context context) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.alert_books_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        titleView = (TextView) findViewById(R.id.title);
        cancelView = (TextView) findViewById(R.id.cancel);
        // Cancel never reaches the listener, so callers see no result when the user declines.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        acceptView = (TextView) findViewById(R.id.accept);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs with the dialog already closed.
                dismiss();
                listener.onResult(1, null);
            }
        });
    }

    public void setDialogTitle(String title) {
        this.titleView.setText(title);
    }

    public void setOnConfirmListener(OnDialogResultListener listener) {
        this.listener = listener;
    }
}
