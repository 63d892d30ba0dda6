package widget;

import android.content.Context;
import android.widget.TextView;

/**
 * One cell of a panel table: a single line, cut at the end when it doesn't fit.
 */
public class CellTextView extends TextView {
    public CellTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
