/*
 * Downloads one image over HTTP on a background thread that the constructor starts, reads the
 * whole body into memory, decodes it into a Bitmap and reports through the listener field. The
 * two-argument constructor can first shrink the bitmap with scaleBitmap. Callbacks run on the
 * download thread, not the UI thread. The thread starts at construction, so a listener set after
 * the worker has checked the field misses the result. The volatile field lets a listener set from
 * another thread be seen by the worker.
 */
package tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    private volatile ResultListener listener;

    public interface ResultListener {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * A non-200 status or any exception ends in onFailure; this includes a malformed URL, an I/O
     * error or a read timeout. On 200, onSuccess gets the decoded bitmap, which BitmapFactory
     * returns as null when the bytes are not a decodable image.
     */
    public ImageDownloader(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inStream = null;
                try {
                    Log.e("path=", url);
                    URL realurl = new URL(url);
                    conn = (HttpURLConnection) realurl.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the read timeout is set here; the connect phase keeps the connection's
                    // default timeout.
                    conn.setReadTimeout(5 * 1000);
                    if (conn.getResponseCode() == 200) {
                        inStream = conn.getInputStream();
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // Each read fills at most this 2 MB buffer. The stream is copied into
                        // outStream until read returns -1, so the whole body is in memory before
                        // decoding.
                        byte[] buffer = new byte[2 * 1024 * 1024];
                        int len = 0;
                        while ((len = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        byte[] data = outStream.toByteArray();
                        outStream.close();
                        inStream.close();
                        Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (ImageDownloader.this.listener != null) {
                            ImageDownloader.this.listener.onSuccess(mBitmap);
                        }
                    } else {
                        if (ImageDownloader.this.listener != null) {
                            ImageDownloader.this.listener.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DataLoader", "没有图像e," + url);
                    if (ImageDownloader.this.listener != null) {
                        ImageDownloader.this.listener.onFailure();
                    }
                } finally {
                    // Runs on every path: the stream is closed a second time on the success path,
                    // any IOException is swallowed in close, and the connection is disconnected.
                    close(inStream, conn);
                }
            }
        }).start();

    }

    /**
     * Performs the same download as the one-argument constructor. When isOptimize is true, the
     * decoded bitmap goes through scaleBitmap before it reaches onSuccess.
     */
    public ImageDownloader(final String url, final boolean isOptimize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inStream = null;
                try {
                    Log.e("path=", url);
                    URL realurl = new URL(url);
                    conn = (HttpURLConnection) realurl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5 * 1000);
                    if (conn.getResponseCode() == 200) {
                        inStream = conn.getInputStream();
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2 * 1024 * 1024];
                        int len = 0;
                        while ((len = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        byte[] data = outStream.toByteArray();
                        outStream.close();
                        inStream.close();
                        final Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (ImageDownloader.this.listener != null) {
                            if (isOptimize) {
                                ImageDownloader.this.listener.onSuccess(ImageDownloader.this.scaleBitmap(mBitmap));
                            } else {
                                ImageDownloader.this.listener.onSuccess(mBitmap);
                            }
                        }
                    } else {
                        if (ImageDownloader.this.listener != null) {
                            ImageDownloader.this.listener.onFailure();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DataLoader", "没有图像e," + url);
                    if (ImageDownloader.this.listener != null) {
                        ImageDownloader.this.listener.onFailure();
                    }
                } finally {
                    close(inStream, conn);
                }
            }
        }).start();

    }

    /**
     * Re-encodes the bitmap as JPEG at falling quality until the output is small, then decodes
     * those bytes with inSampleSize set to width / 200, never less than 1. For a 1000-pixel-wide
     * bitmap the sample size is 5, which asks the decoder for roughly one fifth of the width and
     * height.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = bitmap.getWidth() / 200 < 1 ? 1 : bitmap.getWidth() / 200;

        int quality = 100;//to compress the bitmap
        // Because of the integer division, the loop continues while the output is 11264 bytes or
        // more. The first pass repeats quality 100, then 95, 90 and so on. After encoding at 5,
        // quality drops to 0 and the loop breaks, so 5 is the lowest quality tried.
        while (output.toByteArray().length / 1024 > 10) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 5;
            if (quality <= 1) {
                break;
            }
        }
        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        return BitmapFactory.decodeStream(input, null, options);
    }

    /**
     * May be called before or after construction, but the worker only calls a listener that is
     * already set when it checks the field.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Cleanup shared by both constructors. It accepts nulls for a stream or connection that was
     * never opened, and it ignores a failing close.
     */
    private static void close(InputStream inStream, HttpURLConnection conn) {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }
}
