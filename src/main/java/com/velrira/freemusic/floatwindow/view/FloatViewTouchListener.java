/*
 * Forwards each gesture on the float view either to a FloatView.OnMoveListener as a drag or to
 * FloatView.toggleControls as a tap. Per-gesture state is the raw press point and a drag flag, and
 * ACTION_DOWN resets both. The listener is optional: every call to it is null-checked, so taps
 * still toggle without one.
 */
package com.velrira.freemusic.floatwindow.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the float view: a press that moves further than the touch slop is a drag, reported
 * as onMoveStart, onMove with the offset from the press, and onMoveEnd; a press released without
 * moving is a tap, which toggles the view's controls.
 */
public class FloatViewTouchListener implements View.OnTouchListener {

    private FloatView.OnMoveListener moveListener;
    private float downX;
    private float downY;
    private boolean moving;

    public void setOnMoveListener(FloatView.OnMoveListener listener) {
        moveListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so offsets stay right while the listener moves
                // the view under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                moving = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, e.g. 12.7 px right and 3.4 px up gives (12, -3).
                int offsetX = (int) (event.getRawX() - downX);
                int offsetY = (int) (event.getRawY() - downY);
                if (!moving) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Both axes must stay within the slop to remain a tap, e.g. slop 8 and offset
                    // (5, 9) starts a drag. Returning true keeps the gesture coming, so ACTION_UP
                    // still arrives.
                    if (Math.abs(offsetX) <= slop && Math.abs(offsetY) <= slop) {
                        return true;
                    }
                    // Once set, the flag skips the slop test, so a finger brought back near the
                    // press still ends a drag and does not toggle.
                    moving = true;
                    if (moveListener != null) {
                        moveListener.onMoveStart();
                    }
                }
                if (moveListener != null) {
                    // The first onMove comes in the same event as onMoveStart, with an offset
                    // already past the slop.
                    moveListener.onMove(offsetX, offsetY, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moving) {
                    if (moveListener != null) {
                        moveListener.onMoveEnd(event);
                    }
                } else if (v instanceof FloatView) {
                    ((FloatView) v).toggleControls();
                }
                moving = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (moving && moveListener != null) {
                    moveListener.onMoveEnd(event);
                }
                moving = false;
                return true;
        }
        // A second finger's press and other actions fall through unconsumed.
        return false;
    }
}
