// Stand-in for universal-image-loader's DisplayImageOptions: the stand-in under the obfuscated name,
// com.b.a.b.c_2, holds the options and its builder.
package com.nostra13.universalimageloader.core;

import com.b.a.b.c_2;

public class DisplayImageOptions extends c_2 {
    public DisplayImageOptions(c_2.a_2 builder) {
        super(builder);
    }

    public static class Builder extends c_2.a_2 {
    }
}
