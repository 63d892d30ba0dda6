// Stand-in for the support library's ContextCompat under its obfuscated name content.a_2, handing on
// to the served android.support.v4.content.ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    /** getColor */
    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
