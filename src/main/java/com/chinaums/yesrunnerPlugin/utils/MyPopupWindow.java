/*
 * Both public methods go through show, which inflates one layout, fills in the title and content,
 * and displays it centred over parent. Each method then wires the buttons differently: either a
 * single closing button, or cancel and confirm callbacks.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;

/**
 * Small centred popups (layout popup_reset_code): a recipient's remark with one button, and the
 * confirmation before an address QR code is reset.
 */
public class MyPopupWindow {

    /** Shows the remark of name with one button (btnText) that closes it. */
    public static void showResetCode(Activity activity, View parent, String remark, String from, String btnText, String name) {
        // The title reads as name's remark, and the content is the remark itself.
        final PopupWindow window = show(activity, parent, name + "的备注", remark);
        TextView sure = (TextView) window.getContentView().findViewById(R.id.tv_sure_pw);
        sure.setText(btnText);
        // Hiding cancel leaves sure as the only button, and it just closes the window.
        window.getContentView().findViewById(R.id.tv_cancel_pw).setVisibility(View.GONE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /** Asks whether to reset the QR code: cancel calls Function1, confirm Function2. */
    public static void showResetCode(Activity activity, View parent, String from, final PwFunction function) {
        final PopupWindow window = show(activity, parent, "重置二维码", "重置后原二维码将失效，确定重置吗？");
        window.getContentView().findViewById(R.id.tv_cancel_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both handlers the window is dismissed first, so the callback runs with the
                // popup already gone.
                window.dismiss();
                function.Function1();
            }
        });
        window.getContentView().findViewById(R.id.tv_sure_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                function.Function2();
            }
        });
    }

    private static PopupWindow show(Activity activity, View parent, String title, String content) {
        // Inflated with no parent, since the PopupWindow supplies the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_reset_code, null);
        ((TextView) view.findViewById(R.id.tv_title_pw)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content_pw)).setText(content);
        // The last argument makes the window focusable, so it takes input and back presses before
        // the activity beneath.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background, even a transparent one, is what lets setOutsideTouchable dismiss the
        // window on touches outside it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return window;
    }
}
