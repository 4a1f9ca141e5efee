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
}
