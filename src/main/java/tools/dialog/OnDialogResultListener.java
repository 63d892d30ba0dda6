/*
 * A shared callback: state is 1 for accept, -1 for cancel or a list index, and the data type
 * differs by dialog.
 */
package tools.dialog;

public interface OnDialogResultListener {
    void onResult(int state, Object data);
}
