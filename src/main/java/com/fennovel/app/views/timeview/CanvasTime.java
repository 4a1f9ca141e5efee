package com.fennovel.app.views.timeview;

/**
 * One recorded segment as the time wheel draws it: its start (text and epoch ms), its length in
 * seconds and its position on the wheel.
 */
public class CanvasTime {
    public String time;
    public long timeMills;
    public long duration;
    public float currentValue;

    public CanvasTime(String time, long timeMills) {
        this.time = time;
        this.timeMills = timeMills;
    }

    /** The same segment: the same start and length. */
    @Override
    public boolean equals(Object o) {
        // Only timeMills and duration count; the text and currentValue play no part.
        return o instanceof CanvasTime && ((CanvasTime) o).timeMills == timeMills && ((CanvasTime) o).duration == duration;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, as hash sets and maps need.
        return Long.hashCode(timeMills) * 31 + Long.hashCode(duration);
    }
}
