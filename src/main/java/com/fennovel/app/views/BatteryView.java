/*
 * Draws a battery outline and cap in dark grey, then a fill whose width follows the clamped
 * charge: red below 0.2, green otherwise.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the device's charge, red below a fifth.
 */
public class BatteryView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPower;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The charge from 0 to 1. */
    public void setPower(float power) {
        // Clamped to 0..1, so 1.5 draws full and -0.3 draws empty; invalidate then triggers a
        // redraw.
        mPower = Math.max(0, Math.min(1, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cap takes a tenth of the width, so a view 100 px wide gets a 90 px body and a 10 px
        // cap.
        float cap = getWidth() / 10f;
        float body = getWidth() - cap;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(1, 1, body - 1, getHeight() - 1, mPaint);
        canvas.drawRect(body, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPower < 0.2f ? Color.RED : Color.rgb(0x43, 0xA0, 0x47));
        // The fill sits 3 px inside the body; with a 90 px body and charge 0.5 it runs from 3 to 3
        // + 84 × 0.5 = 45.
        canvas.drawRect(3, 3, 3 + (body - 6) * mPower, getHeight() - 3, mPaint);
    }
}
