// Stand-in for the support library's Fragment (android.support.v4.app.Fragment under its obfuscated
// name b.q), on the framework's android.app.Fragment.
package android.support.v4.b;

import android.app.Fragment;

public class q extends Fragment {
}
