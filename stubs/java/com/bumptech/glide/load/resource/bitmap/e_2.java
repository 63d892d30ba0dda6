// Stand-in for glide's CenterCrop under an obfuscated name (load.resource.bitmap.e_2): the served
// glide 3.7.0 CenterCrop does the work.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;

public class e_2 extends CenterCrop {
    public e_2(Context context) {
        super(context);
    }
}
