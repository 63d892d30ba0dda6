// Stand-in for the support library's FragmentManager (obfuscated name b.v), handing on to the
// framework's android.app.FragmentManager of the activity.
package android.support.v4.b;

import android.app.FragmentManager;

public class v {
    private final FragmentManager manager;

    v(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public ac a() {
        return new ac(manager.beginTransaction());
    }

    public q findFragmentById(int id) {
        return (q) manager.findFragmentById(id);
    }
}
