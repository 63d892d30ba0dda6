/*
 * Shows a full-width action sheet at the bottom of the screen with share targets; each option tile
 * reports a fixed index to the registered OnClickListener and then closes the dialog. onCreate
 * inflates the layout and binds the tiles, then showPlace sizes the window and initListener wires
 * the clicks, so the views exist only after the dialog is first shown. The listener is read at
 * click time, so setOnClickLinstener can be called before or after show. The tag "MY" makes an
 * extra row visible.
 */
package com.chinaums.yesrunnerPlugin.widget.share;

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

    private Activity mActivity;

    /**
     * Holds only the index of the most recent choice.
     */
    private int position;

    /**
     * Empty unless the tag constructor sets it; initListener compares it with "MY".
     */
    private String Tag = "";

    Button btn_cancel;
    LinearLayout ll_wechat;
    LinearLayout ll_qq;
    LinearLayout ll_msg;
    LinearLayout ll_replace;
    LinearLayout ll_save_img;
    LinearLayout ll_home;

    RelativeLayout rl_second_elements;

    private OnClickListener onClickListener;

    /**
     * Receives indices 0 to 5 in the order onClick checks the tiles; cancel sends none.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    public ShareDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.mActivity = activity;
    }

    public ShareDialog(Activity context, String tag) {
        super(context, R.style.ActionSheetDialogStyle);
        mActivity = context;
        Tag = tag;
    }

    public ShareDialog(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
    }

    protected ShareDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);

        rl_second_elements = (RelativeLayout) findViewById(R.id.rl_second_elements);
        btn_cancel = (Button) findViewById(R.id.btn_cancel_share);
        ll_home = (LinearLayout) findViewById(R.id.ll_home_share);
        ll_save_img = (LinearLayout) findViewById(R.id.ll_save_img_share);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace_share);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg_share);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq_share);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat_share);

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

        // For any other tag the second row keeps the visibility set in the layout.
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
            // The first tile reports index 0 only when the install check passes, but the dialog is
            // dismissed either way, so a failed check just closes it.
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
            // Cancel closes the dialog without notifying the listener.
            dismiss();
        }

    }

    private void showPlace() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Gravity pins the sheet to the bottom centre of the window.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams l = this.getWindow().getAttributes();
        // Width becomes the display width in pixels, so the sheet spans the screen.
        wl.width = d.getWidth(); // 宽度为屏幕宽度
        this.getWindow().setAttributes(l);
    }

    /**
     * Replaces any earlier listener; with null, option clicks only dismiss the dialog.
     */
    public void setOnClickLinstener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
