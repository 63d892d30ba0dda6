package main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The tab buttons of the home screen and the list screens' filter bars.
 */
public class MyRadioButton extends RadioButton {
    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
