/*
 * Builds a TextWatcher, exposed in the public field, that an EditText registers to cap its length.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a text field to at most max characters: longer input is cut back, with a toast.
 */
public class MTextWatcher {

    public TextWatcher textWatcher;

    public MTextWatcher(final Activity activity, final int max) {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting here fires the watcher again, but the text is then exactly max long, so
                // the second pass does nothing. For example, with max 10, a 15-character paste
                // deletes positions 10 to 15 and shows one toast.
                if (s.length() > max) {
                    s.delete(max, s.length());
                    BasicsTools.showToast(activity, "最多输入" + max + "个字");
                }
            }
        };
    }
}
