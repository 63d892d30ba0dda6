/*
 * Shows a tip dialog that can't be cancelled, with an image, a title, a message and a Yes button.
 * setTip fills the image, title and message and stores an optional click listener. Yes always
 * dismisses the dialog, then forwards the click if a listener was given.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

public class TipDialog extends Dialog{
    private ImageView topImage;
    private TextView titleView, tipView;
    private View.OnClickListener confirmListener;

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.alert_tip_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        topImage = (ImageView) findViewById(R.id.iv_top);
        // The title id comes from io.rong.imkit.R, not the app's R, so the inflated layout must
        // contain a view with that id.
        titleView = (TextView) findViewById(io.rong.imkit.R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The null check lets setTip take null when the button should only close the
                // dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setTip(int imageResId, String title, String tip, View.OnClickListener listener) {
        // Resources.getDrawable(int) throws Resources.NotFoundException for an invalid id.
        this.topImage.setImageDrawable(getContext().getResources().getDrawable(imageResId));
        this.titleView.setText(title);
        this.tipView.setText(tip);
        this.confirmListener = listener;
    }
}
