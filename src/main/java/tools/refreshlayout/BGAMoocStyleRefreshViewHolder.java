package tools.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The look of a BGARefreshLayout: the header shown while refreshing (logo on the theme colour),
 * the footer shown while loading more, and how far a pull must go.
 */
public class BGAMoocStyleRefreshViewHolder {
    private final Context context;
    private final boolean loadingMoreEnabled;
    private int colorRes;
    private int imageRes;
    private float springDistanceScale = 0.2f;
    private String loadingMoreText = "";
    private TextView headerView;
    private TextView footerView;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    /** The header's colour (a colour resource). */
    public void setUltimateColor(int colorRes) {
        this.colorRes = colorRes;
    }

    /** The header's logo (a drawable resource). */
    public void setOriginalImage(int drawableRes) {
        this.imageRes = drawableRes;
    }

    /** The pull, as a share of the layout's height, that starts a refresh. */
    public void setSpringDistanceScale(float springDistanceScale) {
        this.springDistanceScale = springDistanceScale;
    }

    /** The footer's text while more is loading. */
    public void setLoadingMoreText(String loadingMoreText) {
        this.loadingMoreText = loadingMoreText;
    }

    boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    float getSpringDistanceScale() {
        return springDistanceScale;
    }

    View getRefreshHeaderView() {
        if (headerView == null) {
            headerView = new TextView(context);
            headerView.setGravity(Gravity.CENTER);
            if (colorRes != 0) headerView.setBackgroundColor(context.getResources().getColor(colorRes));
            if (imageRes != 0) headerView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        }
        return headerView;
    }

    View getLoadMoreFooterView() {
        if (footerView == null) {
            footerView = new TextView(context);
            footerView.setGravity(Gravity.CENTER);
            footerView.setText(loadingMoreText);
        }
        return footerView;
    }
}
