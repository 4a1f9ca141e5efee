/*
 * Draws a ripple. While a repeating animator counts from 0 up to the duration in milliseconds,
 * each frame invalidates the view. onDraw then draws one circle per delay step, and each circle's
 * radius grows and its alpha falls with its own offset phase. start() creates the animator and
 * cancel() clears it, and whether an animator exists decides whether anything is drawn.
 */
package com.fennovel.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow out of the centre and fade, one more every delay, while it runs.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDelay = 500;
    private int mDuration = 2000;
    private ValueAnimator mAnimator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
    }

    public void setWaveStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public boolean isRunning() {
        return mAnimator != null;
    }

    public void start() {
        // The animated value runs over the same range as the time, so it reads as elapsed
        // milliseconds within one cycle.
        mAnimator = ValueAnimator.ofInt(0, mDuration);
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> invalidate());
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Redraws once so onDraw, finding no animator, leaves the view empty.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int now = (Integer) mAnimator.getAnimatedValue();
        // One circle per delay step: with 500 and 2000 the starts are 0, 500, 1000 and 1500.
        // Math.max keeps a delay of 0 or less from stalling the loop.
        for (int start = 0; start < mDuration; start += Math.max(mDelay, 1)) {
            // Adding mDuration before the modulo keeps the phase non-negative: at now=200 the
            // start-1500 circle gets (200-1500+2000)%2000=700, so progress is 0.35.
            float progress = ((now - start + mDuration) % mDuration) / (float) mDuration;
            // Alpha falls from 255 to 0 as the circle reaches the edge.
            mPaint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, mPaint);
        }
    }
}
