package com.zaltelio.walkbeforeyourun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltelio.walkbeforeyourun.Constant;

/**
 * Five stars in a row. Touching or dragging across them sets the rating to the star under the
 * finger (whole stars, 1..5) and reports each change to the OnRatingChangeListener. Filled stars
 * take the theme accent colour, the others are grey.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final float STAR_SIZE_DP = 36f;
    private static final float STAR_SPACING_DP = 8f;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float star = 0f;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(Constant.getThemeAccentColor(context));
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.LTGRAY);
    }

    /**
     * Shows the rating without calling the listener.
     */
    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (STAR_COUNT * STAR_SIZE_DP * density + (STAR_COUNT - 1) * STAR_SPACING_DP * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (STAR_SIZE_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
                int touched = cellWidth > 0 ? (int) ((event.getX() - getPaddingLeft()) / cellWidth) + 1 : 0;
                float newStar = Math.max(1, Math.min(STAR_COUNT, touched));
                if (newStar != star) {
                    star = newStar;
                    invalidate();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(star);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
        float cellHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cellWidth, cellHeight) / 2f * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            float cy = getPaddingTop() + cellHeight / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, i < Math.round(star) ? filledPaint : emptyPaint);
        }
    }

    /**
     * A five-pointed star centred on (cx, cy), first point up.
     */
    private void buildStar(float cx, float cy, float outerRadius) {
        float innerRadius = outerRadius * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outerRadius : innerRadius;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
