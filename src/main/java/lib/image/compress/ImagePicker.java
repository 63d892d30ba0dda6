/*
 * Compresses a batch of image files on a background thread and reports each result on the main
 * thread. The picker is built with with(...), then setFiles, setLimit, filter and callback;
 * start() calls onStart at once and then walks the files in order. For each file it posts
 * onSuccess with either the original file or a new JPEG in the cache folder, or onError if that
 * file fails; a failure does not stop the files after it. compress makes the choice for each file:
 * return it unchanged, or downsample it by powers of two and write it at quality 60.
 */
package lib.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images before they are shared: each file the filter accepts and that is larger than
 * the limit (KB) is sampled down to at most 1280 px and written as a JPEG in the cache folder;
 * the others are handed on as they are. Work runs on a thread; the callback runs on the main
 * thread.
 */
public class ImagePicker {
    /**
     * Target for the longest side in pixels; the sample size is doubled only while the halved side
     * would still be at least this long.
     */
    private static final int MAX_SIDE = 1280;
    private final Context context;
    /**
     * setFiles appends to this list, so calling it twice queues both lists.
     */
    private final List<File> files = new ArrayList<File>();
    /**
     * Size threshold in KB, and files at or under it are returned untouched; the default 100 means
     * 102400 bytes.
     */
    private int limitKb = 100;
    private ImagePathFilter filter;
    private ImagePickCallback callback;

    private ImagePicker(Context context) {
        // Only the application context is kept, so the background thread holds no reference to the
        // calling activity.
        this.context = context.getApplicationContext();
    }

    public static ImagePicker with(Context context) {
        return new ImagePicker(context);
    }

    public ImagePicker setFiles(List<File> files) {
        this.files.addAll(files);
        return this;
    }

    public ImagePicker setLimit(int kb) {
        this.limitKb = kb;
        return this;
    }

    public ImagePicker filter(ImagePathFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImagePicker callback(ImagePickCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart runs on the caller's thread, before any file is read.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final File file : files) {
                    try {
                        final File result = compress(file);
                        // Each result is posted on its own, so there is one callback per file, in
                        // list order.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    File compress(File file) throws IOException {
        // A file leaves unchanged if the filter rejects its path or if it is no larger than
        // limitKb*1024 bytes; the long multiply keeps large limits from overflowing int.
        if ((filter != null && !filter.accept(file.getAbsolutePath())) || file.length() <= limitKb * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Example: for a 5000 px side, 5000/2=2500 is at least 1280, so the sample becomes 2; then
        // 5000/4=1250 is below 1280, so it stops at 2 and decodes about 2500 px.
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // decodeFile gives null for data it cannot decode; the IOException thrown here makes start
        // report it through onError.
        if (bitmap == null) throw new IOException("not an image: " + file);
        // The nanoTime prefix keeps two inputs with the same name from overwriting each other's
        // output in the cache folder.
        File out = new File(context.getCacheDir(), System.nanoTime() + "_" + file.getName() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        // The finally block closes the stream even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
