// Stand-in for com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar (not served here): a row
// of segments with gaps, the completed ones filled in the theme's accent colour.
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int filledColor;
    private final float gap;
    private int segmentCount = 1;
    private int completedSegments;

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours come only from the theme's accent and light grey, and attrs goes only to View;
        // the library reads its own XML attributes for colours, gap and segment count.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        filledColor = a.getColor(0, Color.rgb(0, 150, 136));
        a.recycle();
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        invalidate();
    }

    public void setCompletedSegments(int completedSegments) {
        this.completedSegments = completedSegments;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (4 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (segmentCount <= 0) {
            return;
        }
        float width = (getWidth() - gap * (segmentCount - 1)) / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            paint.setColor(i < completedSegments ? filledColor : Color.LTGRAY);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }
}
