// Stand-in for the multidex library's MultiDexApplication (android.support.multidex under the
// obfuscated name c.b_2): one dex here, so it is the framework's Application.
package android.support.c;

import android.app.Application;

public class b_2 extends Application {
}
