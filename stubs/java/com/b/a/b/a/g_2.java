// Stand-in for universal-image-loader's QueueProcessingType (obfuscated name com.b.a.b.a.g_2).
package com.b.a.b.a;

public enum g_2 {
    /** the last image asked for is loaded first */
    LIFO
}
