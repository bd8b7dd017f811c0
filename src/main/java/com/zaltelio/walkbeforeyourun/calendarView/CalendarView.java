/*
 * Drawing and touch handling work from the same 7 by 8 grid, taken from the view's current size
 * minus padding, so the cell onTouchEvent finds is the cell onDraw painted. The shared state is
 * the month shown and the selected day: taps change them and call invalidate, and the next onDraw
 * reads them. firstColumn() places day 1 in the first week row, and both the tap-to-day mapping
 * and the day layout depend on it. The selected day is kept when the month changes but is only
 * highlighted while its own month is shown.
 */
package com.zaltelio.walkbeforeyourun.calendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zaltelio.walkbeforeyourun.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month grid, drawn on a Canvas. Row 0 holds the month title with "<" and ">" in its first and
 * last cells to move a month back or forward; row 1 the short weekday names; then up to six weeks.
 * Tapping a day marks it and calls OnDateClickListener.onDateClick with that day's Calendar.
 * It opens on the current month, with today in the accent colour.
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7;
    /**
     * The title row, the weekday row and six week rows. Six rows fit any month, since at most 6
     * leading blank cells plus 31 days is 37 cells.
     */
    private static final int ROWS = 8;
    /**
     * Used for both the desired cell width and height in onMeasure, so the wanted cell is a 44dp
     * square.
     */
    private static final float ROW_HEIGHT_DP = 44f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once at construction, so the accent mark does not move to a new day while this view
     * exists.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * The first day of the month shown.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Null until the first tap on a day.
     */
    private Calendar selectedDay;
    private OnDateClickListener onDateClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // firstColumn() and the tap and draw maths all rely on month holding day 1.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The theme's primary text colour, with black when the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textPaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        accentPaint.setColor(Constant.getThemeAccentColor(context));
        accentPaint.setTextAlign(Paint.Align.CENTER);
        // The same size as the normal text, so accented numbers line up with the others.
        accentPaint.setTextSize(textPaint.getTextSize());
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // With density 2 this asks for 616 by 704 px plus padding; resolveSize lets an exact or
        // at-most size from the parent win.
        int width = (int) (COLUMNS * ROW_HEIGHT_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (ROWS * ROW_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float cellWidth() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    private float cellHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / ROWS;
    }

    /**
     * Column of the month's first day, counted from the locale's first day of the week.
     */
    private int firstColumn() {
        // For a Monday-first locale (2) and a month starting on Wednesday (4) this gives (4 - 2 +
        // 7) % 7 = 2. Adding COLUMNS keeps the result non-negative, e.g. a Sunday start (1) gives
        // (1 - 2 + 7) % 7 = 6.
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + COLUMNS) % COLUMNS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN makes the matching ACTION_UP come here; the tap is acted on at
        // ACTION_UP only.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        // Before layout the size is zero, and the divisions below would have no meaning.
        if (cellWidth <= 0 || cellHeight <= 0) {
            return true;
        }
        int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
        int row = (int) ((event.getY() - getPaddingTop()) / cellHeight);
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return true;
        }
        // Reported only for taps that land inside the grid.
        performClick();
        // In the title row only the first and last cells act; a tap on the title text does
        // nothing.
        if (row == 0) {
            if (column == 0) {
                // month stays on day 1 after adding months, because every month has a day 1.
                month.add(Calendar.MONTH, -1);
                invalidate();
            } else if (column == COLUMNS - 1) {
                month.add(Calendar.MONTH, 1);
                invalidate();
            }
        } else if (row >= 2) {
            // With firstColumn 2, row 2 column 2 gives 0 * 7 + 2 - 2 + 1 = 1, and row 3 column 0
            // gives 7 - 2 + 1 = 6. Blank cells before day 1 or after the last day fall out of
            // range and are ignored.
            int day = (row - 2) * COLUMNS + column - firstColumn() + 1;
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selectedDay = (Calendar) month.clone();
                selectedDay.set(Calendar.DAY_OF_MONTH, day);
                invalidate();
                if (onDateClickListener != null) {
                    // The listener gets its own copy, so changing it does not move the highlight.
                    onDateClickListener.onDateClick((Calendar) selectedDay.clone());
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        // ascent is negative, so subtracting the mean of descent and ascent from a cell's centre
        // gives a baseline that centres the glyphs vertically.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();

        // Row 0: month title with the month arrows
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float titleY = top + cellHeight / 2f - textOffset;
        canvas.drawText("<", left + cellWidth / 2f, titleY, textPaint);
        canvas.drawText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()),
                left + cellWidth * COLUMNS / 2f, titleY, textPaint);
        canvas.drawText(">", left + cellWidth * (COLUMNS - 0.5f), titleY, textPaint);

        // Row 1: short weekday names, starting on the locale's first day of the week
        Calendar weekDay = (Calendar) month.clone();
        // Moves to the first weekday of the week holding day 1, which may fall in the previous
        // month; only the names are used.
        weekDay.set(Calendar.DAY_OF_WEEK, month.getFirstDayOfWeek());
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int column = 0; column < COLUMNS; column++) {
            canvas.drawText(dayName.format(weekDay.getTime()), left + cellWidth * (column + 0.5f),
                    top + cellHeight * 1.5f - textOffset, textPaint);
            weekDay.add(Calendar.DAY_OF_MONTH, 1);
        }
        // textPaint is shared with the day numbers, so the bold face set for the header is undone
        // here.
        textPaint.setTypeface(Typeface.DEFAULT);

        // Rows 2..7: the days
        int firstColumn = firstColumn();
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 0.4 of the smaller cell side keeps the circle inside its cell.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        for (int day = 1; day <= daysInMonth; day++) {
            // With firstColumn 2, day 10 gives index 11: column 11 % 7 = 4, and row 11 / 7 + 2 = 3
            // by integer division, so it is drawn at 3.5 cell heights.
            int index = firstColumn + day - 1;
            float cx = left + cellWidth * (index % COLUMNS + 0.5f);
            float cy = top + cellHeight * (index / COLUMNS + 2.5f);
            String text = String.valueOf(day);
            // The selected day wins over today: white text on an accent circle, with the paint
            // colour restored afterwards.
            if (isShownDay(selectedDay, day)) {
                canvas.drawCircle(cx, cy, radius, accentPaint);
                int color = textPaint.getColor();
                textPaint.setColor(Color.WHITE);
                canvas.drawText(text, cx, cy - textOffset, textPaint);
                textPaint.setColor(color);
            } else if (isShownDay(today, day)) {
                canvas.drawText(text, cx, cy - textOffset, accentPaint);
            } else {
                canvas.drawText(text, cx, cy - textOffset, textPaint);
            }
        }
    }

    private boolean isShownDay(Calendar calendar, int day) {
        // Year and month must match the shown month, so the same day number in another month is
        // not marked.
        return calendar != null
                && calendar.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    public interface OnDateClickListener {
        void onDateClick(Calendar clickedDayCalendar);
    }
}
