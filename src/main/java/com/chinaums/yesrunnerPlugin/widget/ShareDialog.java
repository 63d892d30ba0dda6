/*
 * Bottom-anchored action-sheet dialog that offers six option rows and a cancel button. onCreate
 * inflates the layout, looks up the views, sizes the window to the display width and wires every
 * row to onClick. onClick maps the tapped row to a fixed index from 0 to 5, passes it to the
 * listener set through setOnClickLinstener, and closes the dialog. The Tag given at construction
 * decides whether the second row group is shown.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.wxapi.WXEntryActivity;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Supplies the window manager for showPlace and the context for the install check on the first
     * row.
     */
    private Activity mActivity;

    private OnClickListener onClickListener;

    /**
     * Index reported by the last row click; it is overwritten on each click.
     */
    private int position;

    LinearLayout ll_wechat, ll_qq, ll_msg, ll_replace, ll_save_img, ll_home;

    RelativeLayout rl_second_elements;
    Button btn_cancel;

    /**
     * Only the Tag constructor changes it; it must not be null, since initListener calls equals on
     * it.
     */
    private String Tag = "";


    public ShareDialog(Activity context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mActivity = context;
    }


    public ShareDialog(Activity context, String Tag) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mActivity = context;

        this.Tag = Tag;
    }


    protected ShareDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mActivity = context;
    }

    public ShareDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);

        // The views must be looked up before initListener, which dereferences each of them.
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat_share);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq_share);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg_share);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace_share);
        ll_save_img = (LinearLayout) findViewById(R.id.ll_save_img_share);
        ll_home = (LinearLayout) findViewById(R.id.ll_home_share);

        rl_second_elements = (RelativeLayout) findViewById(R.id.rl_second_elements);

        btn_cancel = (Button) findViewById(R.id.btn_cancel_share);


        showPlace();
        initListener();

    }


    private void initListener() {
        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_replace.setOnClickListener(this);
        ll_save_img.setOnClickListener(this);
        ll_home.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);

        // Any Tag other than "MY" leaves rl_second_elements at the visibility the layout gives it.
        if (Tag.equals("MY")) {
            rl_second_elements.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ll_wechat_share) {
            // Index 0 is reported only when the install check passes; the dialog closes either
            // way.
            if (WXEntryActivity.isInstallWXAPP(mActivity, MainPluginActivity.sApi)) {
                position = 0;
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }


            dismiss();
        } else if (id == R.id.ll_qq_share) {
            position = 1;
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }

            dismiss();
        } else if (id == R.id.ll_msg_share) {
            position = 2;
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }

            dismiss();
        } else if (id == R.id.ll_replace_share) {
            position = 3;
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
            dismiss();
        } else if (id == R.id.ll_save_img_share) {
            position = 4;
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
            dismiss();
        } else if (id == R.id.ll_home_share) {
            position = 5;
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }

            dismiss();
        } else if (id == R.id.btn_cancel_share) {
            dismiss();
        }

    }


    /**
     * Anchors the window at bottom center and sets its width to the display width so the sheet
     * spans the screen.
     */
    private void showPlace() {
        Window win = getWindow();
        WindowManager.LayoutParams winLp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams winLp2 = getWindow().getAttributes();
        winLp.width = d.getWidth();
        getWindow().setAttributes(winLp2);
    }


    /**
     * Receives 0 to 5 for the six rows, in the order onClick checks them.
     */
    public interface OnClickListener {
        void onClick(int position);
    }


    /**
     * The listener may be null; onClick checks for it, and rows still close the dialog.
     */
    public void setOnClickLinstener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
