// Stand-in for universal-image-loader's LruMemoryCache (obfuscated name com.b.a.a.b.a.c_2): keeps
// loaded bitmaps by URL up to the given number of bytes, dropping the least recently used.
package com.b.a.a.b.a;

import android.graphics.Bitmap;
import android.util.LruCache;

public class c_2 extends LruCache<String, Bitmap> {
    public c_2(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
