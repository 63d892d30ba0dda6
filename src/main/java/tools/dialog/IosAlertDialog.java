/*
 * Shows a two-button alert with a head line, a title, and Cancel/Accept buttons whose texts can be
 * replaced. Clicks report 0 for Cancel and 1 for Accept to OnIosButtonListener. Neither button
 * dismisses the dialog, so the listener must do so. The theme comes from the caller.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

public class IosAlertDialog extends Dialog{
    private TextView headView, titleView;
    private Button cancelButton, acceptButton;
    private OnIosButtonListener listener;

    public IosAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.alert_ios_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        headView = (TextView) findViewById(R.id.head);
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setOnButtonClickListener must be called before either
                // button can be tapped.
                listener.onButtonClick(0);
            }
        });
        acceptButton = (Button) findViewById(R.id.accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(1);
            }
        });
    }

    /**
     * Index 0 is the cancel button and 1 the accept button; unlike ActionSheetDialog, cancel is 0,
     * not -1.
     */
    public interface OnIosButtonListener {
        void onButtonClick(int index);
    }

    public void setOnButtonClickListener(OnIosButtonListener l) {
        this.listener = l;
    }

    public void setDialogTitle(String title) {
        this.titleView.setText(title);
    }

    public void setHead(String head) {
        this.headView.setText(head);
    }

    public void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    public void setAcceptText(String text) {
        this.acceptButton.setText(text);
    }
}
