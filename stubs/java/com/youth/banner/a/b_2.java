// Stand-in for the youth Banner library's OnBannerListener under its obfuscated name (banner.a.b_2):
// told which image was clicked.
package com.youth.banner.a;

public interface b_2 {
    void a(int position);
}
