package com.zaltelio.walkbeforeyourun.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * A Toolbar that shows its title centred in a TextView of its own instead of at the start.
 * getTitle() returns the title last set, or "" before any, so it is never null.
 */
public class CenteredToolbar extends Toolbar {

    // No initialisers: Toolbar's constructor may already call setTitle for an XML title.
    private TextView tvTitle;
    private CharSequence title;

    public CenteredToolbar(Context context) {
        this(context, null);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTitleView();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getTitleView().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return title != null ? title : "";
    }

    /**
     * Toolbar's setTitleTextColor(int) and an XML titleTextColor both end here.
     */
    @Override
    public void setTitleTextColor(ColorStateList color) {
        getTitleView().setTextColor(color);
    }

    private TextView getTitleView() {
        if (tvTitle == null) {
            tvTitle = new TextView(getContext());
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            ColorStateList textColor = a.getColorStateList(0);
            a.recycle();
            if (textColor != null) {
                tvTitle.setTextColor(textColor);
            }
            addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return tvTitle;
    }
}
