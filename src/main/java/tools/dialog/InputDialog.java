/*
 * Shows a one-field prompt: the user types text and taps Accept, which dismisses the dialog and
 * passes the text to the listener with state 1. Empty input is ignored and the dialog stays open.
 * setInputHint and setInputText prefill the field before the dialog is shown.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

public class InputDialog extends Dialog{
    private EditText inputView;
    private TextView acceptView;
    private OnDialogResultListener listener;

    public InputDialog (Context context) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.alert_answer_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        inputView = (EditText) findViewById(R.id.content);
        acceptView = (TextView) findViewById(R.id.accept);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true only for a zero-length string, so input of only spaces
                // still passes.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    return;
                } else {
                    dismiss();
                    // The text is read again after dismiss and is passed as a String in data.
                    listener.onResult(1, inputView.getText().toString());
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's done key, sets the input type to 0
                // (TYPE_NULL); returning false lets the default handling of that action still run.
                inputView.setInputType(0);
                return false;
            }
        });
    }

    public void setInputHint(String hint) {
        this.inputView.setHint(hint);
    }

    public void setInputText(String text) {
        this.inputView.setText(text);
    }

    /**
     * Must be set before Accept is tapped with non-empty text, because the listener is called
     * unchecked.
     */
    public void setOnInputListener(OnDialogResultListener listener) {
        this.listener = listener;
    }
}
