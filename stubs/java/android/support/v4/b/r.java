// Stand-in for the support library's FragmentActivity (android.support.v4.app.FragmentActivity under
// its obfuscated name b.r), on the framework's android.app.Activity and its fragment manager.
package android.support.v4.b;

import android.app.Activity;

public class r extends Activity {
    private v supportFragmentManager;

    public v getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new v(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
