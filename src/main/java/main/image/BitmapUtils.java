/*
 * Tries JPEG qualities 90, 70, 50 and 30 and returns the first encoding within kb kilobytes,
 * decoded back into a bitmap. If no quality fits, it scales both sides to three quarters and tries
 * again.
 */
package main.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a bitmap until its JPEG fits a size limit (WeChat thumbnails must stay under 32 KB).
 */
public class BitmapUtils {
    public static Bitmap compressToSize(Bitmap bitmap, int kb) {
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= kb * 1024) {
                    byte[] data = out.toByteArray();
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            int w = current.getWidth() * 3 / 4, h = current.getHeight() * 3 / 4;
            // Stops once a side would reach zero (width 1 gives 1*3/4=0) and returns the smallest
            // scaled bitmap, which is still over the limit.
            if (w < 1 || h < 1) return current;
            current = Bitmap.createScaledBitmap(current, w, h, true);
        }
    }
}
