// Stand-in for universal-image-loader's ImageLoader: hands on to the stand-in under the obfuscated
// name, com.b.a.b.d_2, which does the loading.
package com.nostra13.universalimageloader.core;

import android.widget.ImageView;

import com.b.a.b.d_2;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader a() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        d_2.a().a(configuration);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        d_2.a().a(uri, view, options);
    }
}
