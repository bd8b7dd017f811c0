// Stand-in for params.com.stepprogressview.StepProgressView (not served here): a bar of a given
// width and height for a total, with a tick (and, if the text size is above 0, a label) at each
// marker, filled up to the current progress.
package params.com.stepprogressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerColor;
    private float progressBarWidth;
    private float progressBarHeight;
    private float textSizeMarkers;
    private int totalProgress;
    private int currentProgress;
    private List<Integer> markers = new ArrayList<>();

    public StepProgressView(Context context) {
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        markerColor = a.getColor(0, Color.rgb(0, 150, 136));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        progressBarHeight = 8 * density;
        textSizeMarkers = 12 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        requestLayout();
    }

    public void setProgressBarHeight(float progressBarHeight) {
        this.progressBarHeight = progressBarHeight;
        requestLayout();
    }

    public void setTextSizeMarkers(float textSizeMarkers) {
        this.textSizeMarkers = textSizeMarkers;
        requestLayout();
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setMarkers(List<Integer> markers) {
        this.markers = markers;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = progressBarWidth > 0 ? resolveSize((int) progressBarWidth, widthMeasureSpec)
                : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (progressBarHeight * 2 + textSizeMarkers * 1.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = progressBarWidth > 0 ? Math.min(progressBarWidth, getWidth()) : getWidth();
        float left = (getWidth() - barWidth) / 2f;
        float top = progressBarHeight / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left, top, left + barWidth, top + progressBarHeight, paint);
        if (totalProgress <= 0) {
            return;
        }
        paint.setColor(markerColor);
        canvas.drawRect(left, top, left + barWidth * Math.min(currentProgress, totalProgress) / totalProgress,
                top + progressBarHeight, paint);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(Math.max(2f, progressBarHeight / 5f));
        paint.setTextSize(Math.max(textSizeMarkers, 1f));
        for (Integer marker : markers) {
            float x = left + barWidth * Math.min(marker, totalProgress) / totalProgress;
            x = Math.max(left + 1f, Math.min(left + barWidth - 1f, x));
            canvas.drawLine(x, 0, x, top * 2 + progressBarHeight, paint);
            if (textSizeMarkers > 0) {
                canvas.drawText(String.valueOf(marker), x, top * 2 + progressBarHeight + textSizeMarkers, paint);
            }
        }
    }
}
