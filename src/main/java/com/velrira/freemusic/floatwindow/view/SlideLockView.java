/*
 * Draws a rounded track with a circular knob as tall as the view, and moves the knob by the
 * finger's horizontal distance from the press, clamped to the track. The knob offset is the only
 * drawn state: touch handling writes it and invalidates, and onDraw reads it.
 */
package com.velrira.freemusic.floatwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-unlock bar of the locked player: the knob follows the finger to the right; released at
 * the far end it unlocks, released anywhere else it springs back.
 */
public class SlideLockView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideLockListener lockListener;
    private float downX;
    private float knobOffset;

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockListener(SlideLockListener listener) {
        lockListener = listener;
    }

    /**
     * Puts the knob back at the start.
     */
    public void reset() {
        knobOffset = 0;
        invalidate();
    }

    private float maxOffset() {
        // The knob's diameter is the height, so its travel is width minus height, e.g. 300x60
        // gives 240. A view narrower than it is tall gives 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped to [0, maxOffset], so dragging left of the press keeps the knob at the
                // start.
                knobOffset = Math.min(maxOffset(), Math.max(0, event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                knobOffset = Math.min(maxOffset(), Math.max(0, event.getX() - downX));
                // Requiring rightward movement stops a zero-travel bar from unlocking on a tap,
                // where 0 >= 0 would pass.
                boolean unlocked = event.getX() > downX && knobOffset >= maxOffset();
                // The knob is reset before onUnlock, so the listener finds the bar back at its
                // start.
                reset();
                if (unlocked && lockListener != null) {
                    lockListener.onUnlock();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The centre sits at offset plus radius, so the knob touches the left edge at 0 and the
        // right edge at maxOffset.
        canvas.drawCircle(knobOffset + radius, radius, radius, paint);
    }

    public interface SlideLockListener {
        void onUnlock();
    }
}
