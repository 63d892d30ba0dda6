package sysu.ui.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of a panel table: it holds the content ListView in the layout, and the adapter (b_2)
 * builds the corner title, the column header row and the row title column around that list.
 */
public class PanelListLayout extends RelativeLayout {
    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
