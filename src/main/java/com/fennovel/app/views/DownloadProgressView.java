/*
 * Draws a grey track ring, a blue arc over it and a sign at the centre, all from two ints.
 * setState and setProgress each store their value and redraw. State 5 forces the arc full; every
 * other state uses the progress.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's round button: a ring filled clockwise to its progress (percent), with a pause
 * sign while it downloads or waits (states 0-2), a start sign while paused, and a full ring with no
 * sign once finished (state 5).
 */
public class DownloadProgressView extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSign = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mPlay = new Path();
    private int mState;
    private int mProgress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp converted to pixels, and onDraw also uses it as the ring's inset so
        // the stroke stays inside the view.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(0xFFE0E0E0);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(stroke);
        mArc.setColor(0xFF1E88E5);
        mSign.setColor(0xFF1E88E5);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the shorter side and is centred, so a 120x80 view gets an 80 px ring
        // around (60,40).
        float size = Math.min(getWidth(), getHeight());
        float inset = mTrack.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2 + inset, cy - size / 2 + inset, cx + size / 2 - inset, cy + size / 2 - inset);
        canvas.drawOval(mOval, mTrack);
        // The sweep is 360 × progress / 100, so progress 25 sweeps 90 degrees; a start angle of
        // -90 begins the arc at the top.
        canvas.drawArc(mOval, -90, 360f * (mState == 5 ? 100 : mProgress) / 100, false, mArc);
        // The sign spans a third of the ring; each pause bar is two-thirds of sign wide, with a
        // gap of two-thirds of sign between the bars.
        float sign = size / 6;
        // States up to 2, negatives included, draw the pause bars; state 5 draws no sign; any
        // other state draws the start triangle.
        if (mState <= 2) {
            canvas.drawRect(cx - sign, cy - sign, cx - sign / 3, cy + sign, mSign);
            canvas.drawRect(cx + sign / 3, cy - sign, cx + sign, cy + sign, mSign);
        } else if (mState != 5) {
            // The triangle points right, with its tip at cx + sign and its base at cx - 2/3 of
            // sign.
            mPlay.reset();
            mPlay.moveTo(cx - sign * 2 / 3, cy - sign);
            mPlay.lineTo(cx + sign, cy);
            mPlay.lineTo(cx - sign * 2 / 3, cy + sign);
            mPlay.close();
            canvas.drawPath(mPlay, mSign);
        }
    }
}
