package work.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import work.model.ProductComment;

/**
 * Keeps an amount field a money value: digits with at most two decimals, a leading "." becomes
 * "0.", and no leading zeros before other digits. The value goes into the expense line
 * (ProductComment) that the field's row carries as its tag.
 */
public class AmountTextWatcher implements TextWatcher {
    private final EditText editText;

    public AmountTextWatcher(EditText editText) {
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
        String text = s.toString();
        String fixed = text;
        if (fixed.startsWith(".")) fixed = "0" + fixed;
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') fixed = fixed.substring(1);
        int dot = fixed.indexOf('.');
        if (dot >= 0 && fixed.length() - dot > 3) fixed = fixed.substring(0, dot + 3);
        if (!fixed.equals(text)) {
            s.replace(0, s.length(), fixed);
            editText.setSelection(s.length());
        }
        ProductComment line = SizeLimitWatcher.lineOf(editText);
        if (line != null) line.setSummary(fixed);
    }
}
