// Stand-in for com.github.anastr.speedviewlib.ImageSpeedometer (speedviewlib, not served here): a
// gauge from 0 to a maximum with a needle at the current speed, drawn in code (no image).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImageSpeedometer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int speedColor;
    private float maxSpeed = 100;
    private float speed;

    public ImageSpeedometer(Context context) {
        this(context, null);
    }

    public ImageSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        speedColor = a.getColor(0, Color.rgb(0, 150, 136));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speed = Math.min(speed, maxSpeed);
        invalidate();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    // Moves the needle straight to the speed, kept within 0 and the maximum.
    public void speedTo(float speed) {
        // speedviewlib's speedTo animates the needle over time, where this stub sets it at once.
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = maxSpeed > 0 ? 270f * speed / maxSpeed : 0;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(speedColor);
        canvas.drawArc(oval, 135, sweep, false, paint);
        double angle = Math.toRadians(135 + sweep);
        paint.setStrokeWidth(stroke / 3f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.8f,
                cy + (float) Math.sin(angle) * radius * 0.8f, paint);
    }
}
