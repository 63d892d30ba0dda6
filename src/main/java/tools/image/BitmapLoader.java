package tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads, scales, recompresses and saves bitmaps for the chat and attendance screens.
 */
public class BitmapLoader {
    /** Longest side a loaded bitmap is sampled down to. */
    private static final int MAX_SIDE = 1280;

    /** Decodes a file:// or content:// image, sampled down so its longest side is near MAX_SIDE. */
    public static Bitmap load(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
            return decode(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /** A copy scaled by the factor; a factor of 0 or less keeps the size. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        if (scale <= 0) return bitmap.copy(bitmap.getConfig(), false);
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The bitmap re-encoded as a JPEG of quality 70 and decoded again. */
    public static Bitmap compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Writes the bitmap as a JPEG under the app's files folder; returns its path, or null. */
    public static String save(Bitmap bitmap, String name, Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
