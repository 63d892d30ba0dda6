// Stand-in for universal-image-loader's ImageLoader (obfuscated name com.b.a.b.d_2): fetches an
// image on the configured threads, decodes it and sets it on the ImageView on the main thread,
// with the options' placeholders and the memory cache. ImageLoader hands on to it.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class d_2 {
    private static d_2 instance;
    private volatile e_2 configuration;
    /** the URL each view waits for, so that a late answer for a reused view is dropped */
    private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<>());

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** init: the first configuration stays */
    public synchronized void a(e_2 config) {
        if (configuration == null) {
            configuration = config;
        }
    }

    /** displayImage */
    public void a(final String uri, final ImageView view, c_2 displayOptions) {
        final e_2 config = configuration;
        if (config == null) {
            throw new IllegalStateException("ImageLoader must be initialized with a configuration before use");
        }
        final c_2 options = displayOptions != null ? displayOptions : config.defaultOptions;
        if (TextUtils.isEmpty(uri)) {
            waiting.remove(view);
            c_2.showResource(options.imageForEmptyUri, view);
            return;
        }
        Bitmap cached = options.cacheInMemory ? config.memoryCache.get(uri) : null;
        if (cached != null) {
            waiting.remove(view);
            options.show(cached, view);
            return;
        }
        waiting.put(view, uri);
        c_2.showResource(options.imageOnLoading, view);
        config.executor.execute(() -> {
            Bitmap loaded = null;
            try (InputStream in = config.downloader.getStream(uri)) {
                loaded = decode(readAll(in), options.bitmapConfig, config.maxImageWidth, config.maxImageHeight);
            } catch (IOException e) {
                loaded = null;
            }
            final Bitmap bitmap = loaded;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!uri.equals(waiting.get(view))) {
                    return;
                }
                waiting.remove(view);
                if (bitmap == null) {
                    c_2.showResource(options.imageOnFail, view);
                    return;
                }
                if (options.cacheInMemory) {
                    config.memoryCache.put(uri, bitmap);
                }
                options.show(bitmap, view);
            });
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes, halving the size while it exceeds the configured maximum (0: no maximum). */
    private static Bitmap decode(byte[] data, Bitmap.Config bitmapConfig, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        options.inSampleSize = 1;
        while ((maxWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
