// Stand-in for universal-image-loader's ImageLoaderConfiguration: the stand-in under the obfuscated
// name, com.b.a.b.e_2, holds the configuration and its builder.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.b.a.b.e_2;

public class ImageLoaderConfiguration extends e_2 {
    public ImageLoaderConfiguration(e_2.a_2 builder) {
        super(builder);
    }

    public static class Builder extends e_2.a_2 {
        public Builder(Context context) {
            super(context);
        }
    }
}
