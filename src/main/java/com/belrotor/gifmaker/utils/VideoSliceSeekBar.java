/*
 * Turns touches into thumb positions on a 0..maxValue scale. Progress maps linearly onto the width
 * minus one thumb radius at each end, so thumbs drawn at 0 or max stay fully inside the view.
 * onDraw and onTouchEvent share that mapping. A touch-down picks the thumb to drag; each later
 * move or up updates only that thumb, reports both values and redraws. Blocking the slice makes
 * touches fall through, while the setters still work.
 */
package com.belrotor.gifmaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with two thumbs that choose a slice, and a marker at the playing position.
 * Dragging moves the thumb nearer to the touch; the left thumb never passes the right one.
 */
public class VideoSliceSeekBar extends View {

    private static final int THUMB_RADIUS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    private int playingProgress;
    private boolean isVideoStatusDisplay;
    private boolean sliceBlocked;
    private boolean dragLeft;
    private SeekBarChangeListener scl;

    /**
     * Called with both thumb values after every drag move and release, but not from the setters.
     */
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Stored as given, with no clamping to the range and no ordering against the other thumb.
     */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the red playing marker, which stays until removeVideoStatusThumb hides it.
     */
    public void videoPlayingProgress(int progress) {
        isVideoStatusDisplay = true;
        playingProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        isVideoStatusDisplay = false;
        invalidate();
    }

    private float toX(int progress) {
        // With a 540-pixel width and maxValue 1000, progress 760 lands at 20 + 500 × 760 / 1000 =
        // 400; the max with 1 keeps a zero maximum from dividing by zero.
        return THUMB_RADIUS + (getWidth() - 2f * THUMB_RADIUS) * progress / Math.max(maxValue, 1);
    }

    private int toProgress(float x) {
        float width = Math.max(getWidth() - 2f * THUMB_RADIUS, 1);
        // Inverse of toX, rounded and clamped: on a 540-pixel bar with maxValue 1000, x 900 gives
        // round(880 × 2) = 1760, clamped to 1000.
        int progress = Math.round((x - THUMB_RADIUS) * maxValue / width);
        return Math.max(0, Math.min(maxValue, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(8);
        paint.setColor(Color.GRAY);
        canvas.drawLine(THUMB_RADIUS, y, getWidth() - THUMB_RADIUS, y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, THUMB_RADIUS, paint);
        canvas.drawCircle(toX(rightProgress), y, THUMB_RADIUS, paint);
        if (isVideoStatusDisplay) {
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        int progress = toProgress(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int toLeft = Math.abs(progress - leftProgress);
            int toRight = Math.abs(progress - rightProgress);
            // Ties go by side: with both thumbs at 760, a touch at progress 160 grabs the left
            // thumb and one at 960 the right, so coinciding thumbs can still be pulled apart.
            dragLeft = toLeft < toRight || (toLeft == toRight && progress <= leftProgress);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            if (dragLeft) {
                // Each thumb is clamped at the other, so dragging the right one below the left
                // stops them together.
                leftProgress = Math.min(progress, rightProgress);
            } else {
                rightProgress = Math.max(progress, leftProgress);
            }
            if (scl != null) {
                scl.SeekBarValueChanged(leftProgress, rightProgress);
            }
            invalidate();
        }
        return true;
    }
}
