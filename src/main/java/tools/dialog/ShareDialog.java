/*
 * Builds a dialog from a fixed layout whose seven buttons each forward one hard-coded index to a
 * single OnShareActionListener. What each index does, and when the dialog closes, is left to the
 * caller.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

/**
 * Share menu that reports a fixed index per button. The dialog never dismisses itself.
 */
public class ShareDialog extends Dialog {
    private TextView titleView;
    /**
     * Each button is looked up by id in the constructor, so the layout has to contain all of them;
     * otherwise findViewById returns null and setting the click listener throws.
     */
    private Button cancelButton, shareButton, momentsButton, safariButton;
    private Button copyButton, refreshButton, reloadButton;

    /**
     * The index is -1 for cancel, 0 share, 1 moments, 2 the browser button, 3 copy and 4 refresh.
     */
    public interface OnShareActionListener {
        void onShareAction(int index);
    }

    private OnShareActionListener listener;

    /**
     * setContentView runs before the lookups because findViewById searches only the inflated
     * content. Touching outside or pressing back cancels the dialog without calling the listener.
     */
    public ShareDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.share_button_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any button is clicked.
                listener.onShareAction(-1);
            }
        });
        shareButton = (Button) findViewById(R.id.action_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's mapping of indexes is the only link between a button and its
                // action.
                listener.onShareAction(0);
            }
        });
        momentsButton = (Button) findViewById(R.id.action_moments_btn);
        momentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareAction(1);
            }
        });
        safariButton = (Button) findViewById(R.id.as_safari_btn);
        safariButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareAction(2);
            }
        });
        copyButton = (Button) findViewById(R.id.action_copy_btn);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareAction(3);
            }
        });
        refreshButton = (Button) findViewById(R.id.action_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareAction(4);
            }
        });
        reloadButton = (Button) findViewById(R.id.action_reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reports 5, one past refresh's 4.
                listener.onShareAction(5);
            }
        });
    }

    /**
     * Only the title text changes; the button set is fixed by the layout.
     */
    public void setDialogTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnShareActionListener(OnShareActionListener l) {
        this.listener = l;
    }
}
