/*
 * Shows a product card with code, image, name and price, filled from a Favorite through
 * setGoodInfo. The close icon, a tap outside or Back dismisses it. The image is loaded through
 * GlideImageLoader.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import member.model.Favorite;
import tools.image.GlideImageLoader;

public class GoodInfoDialog extends Dialog{
    private TextView codeView, nameView, priceView;
    private ImageView closeImage, picImage;
    public GoodInfoDialog(Context context) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.alert_good_info_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        codeView = (TextView) findViewById(R.id.tv_code);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        picImage = (ImageView) findViewById(R.id.iv_pic);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Needs a non-null Favorite, because its fields are read directly. The code and price get
     * fixed text prefixes by string concatenation, so a null field shows as the text "null".
     */
    public void setGoodInfo(Favorite favorite) {
        codeView.setText("商品编码  " + favorite.code);
        GlideImageLoader.loadImage(getContext(), favorite.imageUrl, picImage, R.drawable.image_background);
        nameView.setText(favorite.name);
        priceView.setText("¥ " + favorite.amount);
    }
}
