// Stand-in for the support library's FragmentTransaction (obfuscated name b.ac), handing on to the
// framework's android.app.FragmentTransaction.
package android.support.v4.b;

import android.app.FragmentTransaction;

public class ac {
    private final FragmentTransaction transaction;

    ac(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerViewId, fragment) */
    public ac a(int containerViewId, q fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** hide */
    public ac b(q fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** show */
    public ac c(q fragment) {
        transaction.show(fragment);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }
}
