package work.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;
import work.model.ProductComment;

/**
 * Holds a reason field to 1000 characters, shows how many are left in the nearest counter
 * (R.id.test_size) around it, and puts the text into the expense line (ProductComment) that the
 * field's row carries as its tag.
 */
public class SizeLimitWatcher implements TextWatcher {
    public static final int MAX_SIZE = 1000;
    private final EditText editText;

    public SizeLimitWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_SIZE) {
            s.delete(MAX_SIZE, s.length());
            editText.setSelection(s.length());
        }
        ProductComment line = lineOf(editText);
        if (line != null) line.setTitle(s.toString());
        for (ViewParent p = editText.getParent(); p instanceof View; p = p.getParent()) {
            View counter = ((View) p).findViewById(R.id.test_size);
            if (counter instanceof TextView) {
                ((TextView) counter).setText("" + (MAX_SIZE - s.length()));
                return;
            }
        }
    }

    /** The expense line of the row around a field: the nearest parent tagged with one. */
    static ProductComment lineOf(View field) {
        for (ViewParent p = field.getParent(); p instanceof View; p = p.getParent()) {
            if (((View) p).getTag() instanceof ProductComment) return (ProductComment) ((View) p).getTag();
        }
        return null;
    }
}
