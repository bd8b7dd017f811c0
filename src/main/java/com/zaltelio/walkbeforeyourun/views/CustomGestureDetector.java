package com.zaltelio.walkbeforeyourun.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for android.view.GestureDetector that turns what it reports into named callbacks:
 * single and double taps, long press, and flings sorted by direction. A fling must cover
 * SWIPE_MIN_DISTANCE pixels. It counts as horizontal or vertical when one axis is more than twice
 * the other, and as diagonal otherwise.
 */
public abstract class CustomGestureDetector implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private static final int SWIPE_MIN_DISTANCE = 100;

    /**
     * Takes the view whose touches are fed to the detector. Nothing here needs it, so it may still
     * be null when the listener is created (FragmentWalk creates it before finding its views).
     */
    public CustomGestureDetector(View view) {
    }

    public abstract void onSingleTap();

    public abstract void onDoubleTap();

    public abstract void onLeftToRightSwap();

    public abstract void onRightToLeftSwap();

    public abstract void onLeftToRightTopToBottomDiagonalSwap();

    public abstract void onLeftToRightBottomToTopDiagonalSwap();

    public abstract void onRightToLeftTopToBottomDiagonalSwap();

    public abstract void onRightToLeftBottomToTopDiagonalSwap();

    public abstract void onTopToBottomSwap();

    public abstract void onBottomToTopSwap();

    public abstract void onLongPressPerformed(MotionEvent eventFirstTap);

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        float absX = Math.abs(dx);
        float absY = Math.abs(dy);
        if (Math.max(absX, absY) < SWIPE_MIN_DISTANCE) {
            return false;
        }
        if (absX > 2 * absY) {
            if (dx > 0) {
                onLeftToRightSwap();
            } else {
                onRightToLeftSwap();
            }
        } else if (absY > 2 * absX) {
            if (dy > 0) {
                onTopToBottomSwap();
            } else {
                onBottomToTopSwap();
            }
        } else if (dx > 0) {
            if (dy > 0) {
                onLeftToRightTopToBottomDiagonalSwap();
            } else {
                onLeftToRightBottomToTopDiagonalSwap();
            }
        } else {
            if (dy > 0) {
                onRightToLeftTopToBottomDiagonalSwap();
            } else {
                onRightToLeftBottomToTopDiagonalSwap();
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressPerformed(e);
    }

    /**
     * Returns true so the detector keeps following the gesture to its fling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
