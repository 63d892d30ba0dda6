/*
 * Reformats the field after every change by removing all spaces and putting one after each fourth
 * character; the watcher replaces the whole text only when the grouped form differs from what is
 * there.
 */
package widget.bandcardedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Bank card number input that shows the digits in groups of four ("6222 0200 1234 5678");
 * callers strip the spaces.
 */
public class BandCardEditText extends EditText {
    public BandCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            // Set while the watcher rewrites the text, since s.replace fires afterTextChanged
            // again; the nested call then returns at once.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String grouped = group(s.toString());
                if (!grouped.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * Only spaces are stripped, and any other character is kept and counted into a group. Example:
     * "6222020" gives "6222 020"; "6222 0200 1" stays as it is, and an empty text gives an empty
     * one.
     */
    static String group(String text) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
