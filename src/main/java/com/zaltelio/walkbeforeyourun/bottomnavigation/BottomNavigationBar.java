package com.zaltelio.walkbeforeyourun.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltelio.walkbeforeyourun.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's tab bar. Tabs are added with addItem and built by initialise(), in insertion
 * order, so the order of addItem calls is the tab position the listener receives. The selected
 * tab is drawn in the theme accent colour, the others in their item's inactive colour.
 */
public class BottomNavigationBar extends LinearLayout {

    /**
     * The only style: the bar is filled with the colour given to setBarBackgroundColor.
     */
    public static final int BACKGROUND_STYLE_STATIC = 1;

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<LinearLayout> tabViews = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private int backgroundStyle = BACKGROUND_STYLE_STATIC;
    private int barBackgroundColor = Color.WHITE;
    private int firstSelectedPosition = 0;
    private int selectedPosition = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Kept across clearAll().
     */
    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    /**
     * Takes "#RRGGBB" (or "#AARRGGBB"). Applied by every initialise(), so it is kept across
     * clearAll().
     */
    public void setBarBackgroundColor(String color) {
        barBackgroundColor = Color.parseColor(color);
    }

    /**
     * Kept across clearAll().
     */
    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Removes every item and tab view and leaves no tab selected. The listener, the background
     * style and the bar colour stay.
     */
    public void clearAll() {
        items.clear();
        tabViews.clear();
        removeAllViews();
        selectedPosition = -1;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    /**
     * The tab that the next initialise() shows as selected.
     */
    public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
        this.firstSelectedPosition = firstSelectedPosition;
        return this;
    }

    /**
     * Tabs change colour at once, without animation, so there is no duration to apply (the bar
     * is only given 0).
     */
    public BottomNavigationBar setAnimationDuration(int animationDuration) {
        return this;
    }

    /**
     * Builds one tab view per item and highlights the first selected position. It does not call
     * the listener: MainActivity rebuilds the bar from its own tab handler.
     */
    public void initialise() {
        removeAllViews();
        tabViews.clear();
        if (backgroundStyle == BACKGROUND_STYLE_STATIC) {
            setBackgroundColor(barBackgroundColor);
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            tab.setClickable(true);
            tab.setContentDescription(item.title);

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconResource);
            int iconSize = (int) (24 * density);
            tab.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        selectedPosition = firstSelectedPosition;
        updateTabColors();
    }

    /**
     * Highlights the tab. With callListener, onTabSelected(position) is called even when that
     * tab is already selected, which is how MainActivity shows its first screen; a change of tab
     * also reports the old one through onTabUnselected.
     */
    public void selectTab(int position, boolean callListener) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        updateTabColors();
        if (callListener && tabSelectedListener != null) {
            if (oldPosition != -1 && oldPosition != position) {
                tabSelectedListener.onTabUnselected(oldPosition);
            }
            tabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * A tap on another tab selects it; a tap on the selected tab is only reported as reselected.
     */
    private void onTabClicked(int position) {
        if (position == selectedPosition) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(position);
            }
        } else {
            selectTab(position, true);
        }
    }

    private void updateTabColors() {
        int activeColor = Constant.getThemeAccentColor(getContext());
        for (int i = 0; i < tabViews.size(); i++) {
            LinearLayout tab = tabViews.get(i);
            int color = i == selectedPosition ? activeColor : items.get(i).inActiveColor;
            ((ImageView) tab.getChildAt(0)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
            tab.setSelected(i == selectedPosition);
        }
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
