// Stand-in for universal-image-loader's QueueProcessingType: its constant is the one of the
// stand-in under the obfuscated name, com.b.a.b.a.g_2.
package com.nostra13.universalimageloader.core.assist;

import com.b.a.b.a.g_2;

public final class QueueProcessingType {
    public static final g_2 LIFO = g_2.LIFO;
}
