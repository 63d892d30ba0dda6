// Stand-in for universal-image-loader's BaseImageDownloader: the stand-in under the obfuscated
// name, com.b.a.b.d.a_2, does the work.
package com.nostra13.universalimageloader.core.download;

import android.content.Context;

public class BaseImageDownloader extends com.b.a.b.d.a_2 {
    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
