package com.fennovel.app.views.dialog.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A day of the calendar (month from 0, as in Calendar), whether it is chosen and whether it has
 * media.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;
    private boolean sel;
    private boolean data;
    private List<CalendarDay> week;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    /**
     * Sunday to Saturday of this day's week; the same list each time it is asked for.
     */
    public List<CalendarDay> getTimeInTheWeek() {
        // Built once and cached; later calls return the same list.
        if (week == null) {
            Calendar c = Calendar.getInstance();
            // clear drops the current time and fields, so only the given date is set.
            c.clear();
            c.set(year, month, day);
            // Steps back to that week's Sunday; e.g. a Wednesday (4) moves back 1 - 4 = -3 days.
            c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
            week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Year and month come from the Calendar, so a week across a month or year end gets
                // the right dates.
                week.add(new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return week;
    }
}
