package com.zaltelio.walkbeforeyourun.bottomnavigation;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * One tab of BottomNavigationBar: an icon, a title and the colour both take while the tab is not
 * selected. The selected tab takes the theme accent colour instead.
 */
public class BottomNavigationItem {

    int iconResource;
    String title;
    int inActiveColor = Color.GRAY;

    public BottomNavigationItem(@DrawableRes int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }

    /**
     * Takes a colour value, not a resource id. Returns this item so the call can be chained.
     */
    public BottomNavigationItem setInActiveColor(@ColorInt int inActiveColor) {
        this.inActiveColor = inActiveColor;
        return this;
    }
}
