// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its default axis
// value formatter under an obfuscated name (e.g_2); nothing is drawn, so it formats nothing.
package com.github.mikephil.charting.e;

public class g_2 {
}
