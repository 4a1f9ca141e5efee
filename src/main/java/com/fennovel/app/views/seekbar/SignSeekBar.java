/*
 * Wraps SeekBar so callers work in a range from min to max. The stored progress is offset by min,
 * and getProgress and setProgress translate between caller values and the zero-based framework
 * range. A builder collects the settings and applies them together in build(). onDraw then draws
 * one label per given string, spread evenly across the track under the bar.
 */
package com.fennovel.app.views.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A seek bar over a range of values (not only from 0) with a label under each section.
 */
public class SignSeekBar extends SeekBar {

    /**
     * The value that framework progress 0 stands for; 0 until build() runs.
     */
    private int mMin;
    private String[] mLabels = new String[0];
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The settings of the bar, applied by build(). */
    public class ConfigBuilder {
        private int min;
        private int max = 100;
        private int progress;
        private int thumbColor;
        private int sectionTextColor;
        private int sectionTextSize = 14;
        private String unit = "";
        private String[] labels = new String[0];

        public ConfigBuilder min(int min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(int max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(int progress) {
            this.progress = progress;
            return this;
        }

        /** The labels mark the sections, so their number follows the labels given. */
        public ConfigBuilder sectionCount(int count) {
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            sectionTextColor = color;
            return this;
        }

        /** In sp. */
        public ConfigBuilder sectionTextSize(int size) {
            sectionTextSize = size;
            return this;
        }

        public ConfigBuilder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public ConfigBuilder bottomSidesLabels(String[] labels) {
            this.labels = labels;
            return this;
        }

        /** The labels are always drawn under the bar. */
        public ConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        public void build() {
            mMin = min;
            // The framework range is 0 to max-min, so min 20 and max 80 give setMax(60).
            setMax(max - min);
            // Runs after mMin is set, so the overridden setProgress subtracts the new minimum:
            // progress 50 with min 20 stores 30.
            setProgress(progress);
            setThumbTintList(ColorStateList.valueOf(thumbColor));
            mLabelPaint.setColor(sectionTextColor);
            // Converts sp to pixels with the display metrics; at a scaled density of 2 the default
            // 14 sp becomes 28 px.
            mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sectionTextSize, getResources().getDisplayMetrics()));
            mLabels = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                // The unit is appended to every label, so "30" with "%" gives "30%".
                mLabels[i] = labels[i] + unit;
            }
            // Bottom padding of twice the text size makes room for the labels under the track; 28
            // px text gives 56 px.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (mLabelPaint.getTextSize() * 2));
        }
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    @Override
    public synchronized int getProgress() {
        // Adds the offset back: stored 30 with min 20 reads as 50.
        return super.getProgress() + mMin;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Before build() mMin is 0, so values pass through unchanged.
        super.setProgress(progress - mMin);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mLabels.length; i++) {
            // Labels sit at equal steps from the track's left edge to its right: five labels on a
            // 400 px track fall at 0, 100, 200, 300 and 400 past the left padding. A single label
            // is centred.
            float x = getPaddingLeft() + (mLabels.length == 1 ? width / 2f : width * i / (float) (mLabels.length - 1));
            // The baseline is half a text size above the view's bottom, inside the padding set by
            // build().
            canvas.drawText(mLabels[i], x, getHeight() - mLabelPaint.getTextSize() / 2, mLabelPaint);
        }
    }
}
