// Stand-in for universal-image-loader's DisplayImageOptions (obfuscated name com.b.a.b.c_2) and
// its builder c_2.a_2, with the members called under both names; DisplayImageOptions extends it.
package com.b.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.a.d_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 {
    final int imageOnLoading;
    final int imageForEmptyUri;
    final int imageOnFail;
    final boolean cacheInMemory;
    final d_2 scaleType;
    final Bitmap.Config bitmapConfig;
    final BitmapDisplayer displayer;

    protected c_2(a_2 builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        scaleType = builder.scaleType;
        bitmapConfig = builder.bitmapConfig;
        displayer = builder.displayer;
    }

    /** Puts a loaded bitmap into the view, stretched to the view's size when asked for. */
    void show(Bitmap bitmap, ImageView view) {
        if (scaleType == d_2.EXACTLY_STRETCHED && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, view.getWidth(), view.getHeight(), true);
        }
        if (displayer != null) {
            displayer.display(bitmap, view);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    static void showResource(int resId, ImageView view) {
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    public static class a_2 {
        int imageOnLoading;
        int imageForEmptyUri;
        int imageOnFail;
        boolean cacheInMemory;
        d_2 scaleType;
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        BitmapDisplayer displayer;

        /** showStubImage: shown while loading */
        public a_2 a(int resId) {
            imageOnLoading = resId;
            return this;
        }

        /** showImageOnLoading */
        public a_2 c(int resId) {
            imageOnLoading = resId;
            return this;
        }

        /** showImageForEmptyUri */
        public a_2 d(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        /** showImageOnFail */
        public a_2 b(int resId) {
            imageOnFail = resId;
            return this;
        }

        /** cacheInMemory */
        public a_2 b(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        /** cacheOnDisc: this loader keeps no disc cache */
        public a_2 c(boolean cache) {
            return this;
        }

        /** switches of the original with no work here (exif, view reset) */
        public a_2 d(boolean on) {
            return this;
        }

        public a_2 e(boolean on) {
            return this;
        }

        public a_2 a(boolean on) {
            return this;
        }

        public a_2 a(d_2 type) {
            scaleType = type;
            return this;
        }

        public a_2 imageScaleType(d_2 type) {
            return a(type);
        }

        public a_2 a(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public a_2 bitmapConfig(Bitmap.Config config) {
            return a(config);
        }

        public a_2 a(BitmapDisplayer bitmapDisplayer) {
            displayer = bitmapDisplayer;
            return this;
        }

        public a_2 displayer(BitmapDisplayer bitmapDisplayer) {
            return a(bitmapDisplayer);
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }

        public c_2 a() {
            return build();
        }
    }
}
