/*
 * Two view helpers: one sets a level badge image, and one sizes a horizontal progress bar and
 * offsets a panel by the bar's width.
 */
package main.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dmuzhi.www.superguide.R;

import tools.util.DensityUtil;

public class ViewHelper {
    public static void setLevelIcon(Context context, int level, ImageView imgLevel) {
        // Levels 0 to 9 each have their own drawable; any other value leaves the current image
        // unchanged.
        if (level == 0) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_0));
        } else if (level == 1) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_1));
        } else if (level == 2) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_2));
        } else if (level == 3) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_3));
        } else if (level == 4) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_4));
        } else if (level == 5) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_5));
        } else if (level == 6) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_6));
        } else if (level == 7) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_7));
        } else if (level == 8) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_8));
        } else if (level == 9) {
            imgLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.v_9));
        }
    }

    public static void setBarWidth(Context context, double entrustRate, View progressBar, ViewGroup progressPanel) {

        ViewGroup.LayoutParams params = progressBar.getLayoutParams();

        // The full track width is the screen width minus 52dp converted to pixels.
        int screenW = DensityUtil.getScreenWidth(context);
        int space = DensityUtil.dp2px(context, 52.0F);
        int progressWidth = screenW - space;

        // progressPanel must sit in a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) progressPanel.getLayoutParams();

        // A bar of 40px or less is clamped to 40px and the panel gets no left margin. Otherwise
        // the panel's left margin is the bar width minus 40. Example: a 924px track at rate 0.5
        // gives width 462 and margin 422; at rate 0.02 it gives 18, so width 40 and margin 0.
        if ((int) (progressWidth * entrustRate) > 40) {
            params.width = (int) (progressWidth * entrustRate);
            params2.setMargins(params.width - 40, 0, 0, 0);
        } else {
            params.width = 40;
            params2.setMargins(0, 0, 0, 0);
        }

        // The changed params are set back on each view so the new sizes are laid out.
        progressBar.setLayoutParams(params);
        progressPanel.setLayoutParams(params2);
    }
}
