/*
 * Draws a ring fitted to the largest square inside the padding and centred in the view. It paints
 * a full faint track circle first, then a progress arc over it. setMax and setProgress only store
 * their value and invalidate, so onDraw recomputes the bounds and sweep on every repaint. The view
 * has no touch handling.
 */
package com.zaltelio.walkbeforeyourun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltelio.walkbeforeyourun.Constant;

/**
 * A ring showing progress out of a maximum: the filled part, in the theme accent colour, runs
 * clockwise from the top over a grey track. Display only. A maximum of 0 or less shows an empty
 * ring; progress beyond the maximum shows a full one.
 */
public class SeekArc extends View {

    /**
     * Both paints get the same stroke width in the constructor. The track keeps the default cap
     * and the progress arc uses round caps.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress = 0;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp in pixels; for example, at density 2 it is 12 px.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // Alpha 60 of 255 keeps the grey track faint under the accent arc.
        trackPaint.setColor(Color.argb(60, 128, 128, 128));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Constant.getThemeAccentColor(context));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawArc centres the stroke on the oval's edge, so the oval is inset by half the stroke
        // to keep the whole ring inside the square.
        float inset = progressPaint.getStrokeWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side keeps the ring circular, and the slack on the other axis is split
        // evenly. For example, 200×300 of content gives size 200 and a top offset of 50.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // The guard avoids dividing by zero and negative sweeps. Progress 150 of max 100 is
        // clamped to 1, which gives a full 360° arc.
        if (max > 0 && progress > 0) {
            float fraction = Math.min(1f, (float) progress / max);
            // Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12
            // o'clock.
            canvas.drawArc(arcBounds, -90, 360 * fraction, false, progressPaint);
        }
    }
}
