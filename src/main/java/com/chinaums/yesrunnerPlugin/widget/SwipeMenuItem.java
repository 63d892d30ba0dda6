/*
 * Holds the settings for one swipe-menu button, each filled in by its own setter, together with
 * the Context passed at construction.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, width, icon and title.
 */
public class SwipeMenuItem {

    /**
     * Fixed at construction; it is the only field that no setter changes.
     */
    private final Context context;
    private Drawable background;
    private int width;
    private int icon;
    private String title;
    /**
     * titleSize and titleColor stay 0 until their setters are called, since int fields default to
     * 0.
     */
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
