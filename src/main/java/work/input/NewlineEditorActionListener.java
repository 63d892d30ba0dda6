package work.input;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Makes the keyboard's action key in a multi-line journal field insert a line break at the cursor
 * instead of moving on.
 */
public class NewlineEditorActionListener implements TextView.OnEditorActionListener {
    private final EditText editText;

    public NewlineEditorActionListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), "\n");
        return true;
    }
}
