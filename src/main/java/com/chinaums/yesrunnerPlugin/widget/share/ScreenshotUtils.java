package com.chinaums.yesrunnerPlugin.widget.share;

import android.graphics.Bitmap;
import android.view.View;

import com.chinaums.yesrunnerPlugin.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows (the address QR dialog) as a PNG file.
 */
public class ScreenshotUtils {

    public static void getDialogQrCodeBitmap(View view, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            BitmapUtils.cutImage(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
