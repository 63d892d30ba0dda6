// Stand-in for the support library's NestedScrollingChild under its obfuscated name view.w: the
// served android.support.v4.view.NestedScrollingChild.
package android.support.v4.view;

public interface w extends NestedScrollingChild {
}
