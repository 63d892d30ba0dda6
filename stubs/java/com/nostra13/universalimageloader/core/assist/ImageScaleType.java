// Stand-in for universal-image-loader's ImageScaleType: its constant is the one of the stand-in
// under the obfuscated name, com.b.a.b.a.d_2.
package com.nostra13.universalimageloader.core.assist;

import com.b.a.b.a.d_2;

public final class ImageScaleType {
    public static final d_2 EXACTLY_STRETCHED = d_2.EXACTLY_STRETCHED;
}
