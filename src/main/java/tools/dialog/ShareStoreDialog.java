/*
 * Shows a share chooser with Cancel and two share targets. Each button reports a code to
 * OnStoreShareListener: -1 for Cancel, 0 for the share button and 1 for the moments button. No
 * button dismisses the dialog, so the listener must close it. The listener must be set before any
 * tap, because it is called without a null check.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.dmuzhi.www.superguide.R;

public class ShareStoreDialog extends Dialog{
    private Button cancelButton, shareButton, momentsButton;
    private OnStoreShareListener listener;
    public ShareStoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.share_store_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStoreShareAction(-1);
            }
        });
        shareButton = (Button) findViewById(R.id.action_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStoreShareAction(0);
            }
        });
        momentsButton = (Button) findViewById(R.id.action_moments_btn);
        momentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStoreShareAction(1);
            }
        });
    }

    /**
     * The result codes are -1, 0 and 1, as wired in the constructor, and callers switch on these
     * values.
     */
    public interface OnStoreShareListener {
        void onStoreShareAction(int result);
    }

    public void setOnStoreShareListener(OnStoreShareListener l) {
        this.listener = l;
    }
}
