// Stand-in for universal-image-loader's Md5FileNameGenerator (obfuscated name com.b.a.a.a.b.c_2),
// which names files in the disc cache; this loader keeps no disc cache, so it is only accepted.
package com.b.a.a.a.b;

public class c_2 {
}
