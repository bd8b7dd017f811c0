// Stand-in for com.weigan.loopview.LoopView (loopView library, not served here): a vertical wheel
// of strings. Dragging turns it, tapping a row moves that row to the centre; when it settles the
// centred index is selected and the listener is told.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float itemHeight;
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private int visibleCount = 7;
    private int centerTextColor = Color.BLACK;
    private int outerTextColor = Color.GRAY;
    private OnItemSelectedListener listener;
    private int selected;
    // Selected index plus the drag in progress, in items.
    private float position;
    private float downY;
    private float downPosition;
    private boolean dragging;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        itemHeight = textSize * 2f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = 0;
        position = 0;
        requestLayout();
        invalidate();
    }

    // Only an odd count has a centre row; an even one is ignored.
    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 1) {
            this.visibleCount = visibleCount;
            requestLayout();
        }
    }

    // A negative position selects the first item; one past the end is ignored.
    public void setInitPosition(int initPosition) {
        if (initPosition < items.size()) {
            selected = Math.max(initPosition, 0);
            position = selected;
            invalidate();
        }
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (textSize * 6), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * visibleCount), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(outerTextColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < items.size(); i++) {
            // Rows are drawn flat at even spacing; the library bends them round a drum, so rows
            // away from the centre shrink.
            float y = centerY + (i - position) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean centre = Math.abs(i - position) < 0.5f;
            paint.setColor(centre ? centerTextColor : outerTextColor);
            paint.setTextSize(centre ? textSize : textSize * 0.85f);
            canvas.drawText(items.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = position;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = clamp(downPosition - (event.getY() - downY) / itemHeight);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    position = clamp(position + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                // The wheel settles where the finger lifts, with no fling; the library keeps
                // turning after a fling before it settles.
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clamp(float value) {
        // The wheel stops at the first and last item; the loopView library wraps round from end to
        // start unless setNotLoop is called.
        return Math.max(0, Math.min(items.size() - 1, value));
    }

    private void settle() {
        selected = Math.round(position);
        position = selected;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }
}
