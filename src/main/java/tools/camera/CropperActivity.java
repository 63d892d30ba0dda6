/*
 * Shows a bitmap decoded by BitmapLoader.load and, on accept, crops it to a centred region of
 * fixed aspect when asked, then stores it in the shared static RequestCodes.cachedImage as a saved
 * file path or as Base64 JPEG text. onCreate clears that field first, so a caller reading it after
 * a cancel sees null. The layout is built in code: the image fitted inside a black frame, with a
 * two-button bar pinned to the bottom.
 */
package tools.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

import app.config.RequestCodes;
import tools.image.BitmapLoader;

/**
 * Shows the image at extra "uri" and, on 确定, cuts from its centre the largest part with the
 * asked aspect ("fixedAspectratio", "aspectratiox" : "aspectratioy"; the whole image without
 * it). The result goes to RequestCodes.cachedImage: the saved file's path, or the JPEG in Base64
 * when extra "base64" is set. 取消 leaves it null.
 */
public class CropperActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestCodes.cachedImage = null;
        String uri = getIntent().getStringExtra("uri");
        // With no uri extra, or when loading fails, source stays null and accept reports a cancel.
        source = uri == null ? null : BitmapLoader.load(this, Uri.parse(uri));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(source);
        root.addView(imageView);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        Button accept = new Button(this);
        accept.setText("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(accept, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    private void accept() {
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Cropping happens only when fixedAspectratio is true and both ratio terms are positive;
        // otherwise the loaded bitmap is stored uncropped.
        int x = getIntent().getIntExtra("aspectratiox", 0), y = getIntent().getIntExtra("aspectratioy", 0);
        Bitmap cropped = getIntent().getBooleanExtra("fixedAspectratio", false) && x > 0 && y > 0
                ? cropToAspect(source, x, y) : source;
        if (getIntent().getBooleanExtra("base64", false)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            RequestCodes.cachedImage = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } else {
            RequestCodes.cachedImage = BitmapLoader.save(cropped, "crop_" + System.currentTimeMillis() + ".jpg", this);
        }
        // The result code follows whether anything was stored: a failed save leaves cachedImage
        // null and reports a cancel.
        setResult(RequestCodes.cachedImage == null ? RESULT_CANCELED : RESULT_OK);
        finish();
    }

    /** The largest centred part of the bitmap whose sides are in the ratio x : y. */
    static Bitmap cropToAspect(Bitmap bitmap, int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Compares w/h with x/y by cross-multiplying in long so large sizes cannot overflow int;
        // for 4000x3000 at 1:1, 4000 > 3000, so width becomes 3000 and the crop starts at x 500.
        if ((long) w * y > (long) h * x) {
            int width = (int) ((long) h * x / y);
            return Bitmap.createBitmap(bitmap, (w - width) / 2, 0, width, h);
        }
        // Otherwise the image is too tall for the ratio: for 3000x4000 at 16:9, height is
        // 3000*9/16 = 1687 and the crop starts at y (4000-1687)/2 = 1156.
        int height = (int) ((long) w * y / x);
        return Bitmap.createBitmap(bitmap, 0, (h - height) / 2, w, height);
    }
}
