// Stand-in for universal-image-loader's ImageScaleType (obfuscated name com.b.a.b.a.d_2).
package com.b.a.b.a;

public enum d_2 {
    /** the decoded image is scaled to exactly the view's size */
    EXACTLY_STRETCHED
}
