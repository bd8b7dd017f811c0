/*
 * The target progress and maximum are kept apart from drawnFraction, the share of the ring
 * actually painted, and onDraw reads only drawnFraction. Each setter works out the clamped target
 * fraction and starts an animator from whatever is drawn now toward it. Because each new animation
 * starts from the drawn value, a change during an animation carries on from where the arc is
 * instead of jumping. The ring is sized to the smaller padded side and centred in the other.
 */
package com.zaltelio.walkbeforeyourun.circularprogressindicator;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltelio.walkbeforeyourun.Constant;

/**
 * A ring whose arc, drawn clockwise from the top, shows progress out of a maximum. A new
 * progress moves the arc there over a short animation; getProgress() returns the new value at
 * once.
 */
public class CircularProgressIndicator extends View {

    /**
     * In milliseconds.
     */
    private static final long ANIMATION_DURATION = 400;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private double progress = 0;
    private double maxProgress = 100;
    /**
     * Fraction of the ring drawn now, 0..1. It follows progress / maxProgress through the animator.
     */
    private float drawnFraction = 0f;
    private ValueAnimator animator;
    private TimeInterpolator interpolator;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8dp stroke for both the track and the arc.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(60, 128, 128, 128));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Constant.getThemeAccentColor(context));
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        // A new maximum alone re-animates the arc to progress divided by the new maximum.
        animateTo(currentFraction());
    }

    public double getMaxProgress() {
        return maxProgress;
    }

    /**
     * Sets both values and animates the arc to current / max. A current above max fills the ring.
     */
    public void setProgress(double current, double max) {
        this.maxProgress = max;
        this.progress = current;
        animateTo(currentFraction());
    }

    public double getProgress() {
        // Only the value read back is clamped; progress itself keeps anything above the maximum.
        return Math.min(progress, maxProgress);
    }

    /**
     * Used by the following progress animations.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    private float currentFraction() {
        // A zero or negative maximum shows an empty ring instead of dividing by it.
        if (maxProgress <= 0) {
            return 0f;
        }
        // Progress 150 of 100 gives 1.5, clamped to a full ring; a negative progress gives 0.
        return (float) Math.max(0, Math.min(1, progress / maxProgress));
    }

    private void animateTo(float fraction) {
        if (animator != null) {
            // Cancelling stops the old update listener from writing drawnFraction alongside the
            // new one.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(drawnFraction, fraction);
        animator.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the view's padded area.
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // -90 degrees is the top and a positive sweep runs clockwise, so a fraction of 0.25 sweeps
        // 90 degrees and ends at the right.
        canvas.drawArc(arcBounds, -90, 360 * drawnFraction, false, progressPaint);
    }
}
