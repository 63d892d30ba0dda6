/*
 * Single-method hook that BaseActivity2 calls when every requested permission is granted.
 */
package base;

public interface PermissionCallback {
	void onPermissionGranted();
}
