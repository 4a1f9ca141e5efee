package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker line under the selected date of the calendar strip.
 */
public class LineView extends View {

    private final Paint paint = new Paint();
    private int start;
    private int width;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /**
     * Moves the line to start at x with the given width.
     */
    public void upLines(int x, int width) {
        // Both values are in this view's pixels. upLines(120, 60) fills 120 to 180 over the full
        // height.
        this.start = x;
        this.width = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(start, 0, start + width, getHeight(), paint);
    }
}
