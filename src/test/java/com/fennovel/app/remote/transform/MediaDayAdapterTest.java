/*
 * Checks MediaDayAdapter's week strip. It builds this week's seven days starting on Sunday and
 * selects today. It also marks days that have media, greys the days after today, and moves the
 * single selection when a day is clicked.
 */
package com.fennovel.app.remote.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.views.dialog.calendar.CalendarDay;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaDayAdapterTest {

    @Test
    public void thisWeekWithTodaySelectedMediaMarkedAndLaterDaysGreyed() {
        MediaDayAdapter adapter = new MediaDayAdapter();
        List<CalendarDay> week = adapter.getData();
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK counts from SUNDAY = 1, so a Wednesday (4) gives index 3 in the Sunday-first
        // week.
        int todayIndex = today.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        assertEquals(7, week.size());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), week.get(todayIndex).getDay());
        assertTrue(adapter.isToday(adapter.getSelCalendarDay()));

        CalendarDay withMedia = week.get(0);
        // A new CalendarDay with the same year, month and day marks day 0, so the match is by date
        // and not by object; handlerDataCalendarDay applies the marks.
        adapter.setDataCalendarDay(List.of(new CalendarDay(withMedia.getYear(), withMedia.getMonth(), withMedia.getDay())));
        adapter.handlerDataCalendarDay();
        assertTrue(week.get(0).isData());
        assertFalse(week.get(1).isData());

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // An exact 1000x200 layout leaves room for all seven children, so getChildAt reaches index
        // 6.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        assertEquals("Sun", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Sat", ((TextView) list.getChildAt(6).findViewById(R.id.title)).getText().toString());
        int grey = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.common_hint_color);
        // Runs zero times on a Saturday, when no later day exists in the week.
        for (int i = todayIndex + 1; i < 7; i++) {
            assertTrue(adapter.compareToday(week.get(i)));
            assertEquals(grey, ((TextView) list.getChildAt(i).findViewById(R.id.name)).getCurrentTextColor());
        }

        adapter.setOnClickData(6);
        assertEquals(week.get(6), adapter.getSelCalendarDay());
        // Selecting Saturday clears today, leaving exactly one selected day.
        assertEquals(1, week.stream().filter(CalendarDay::isSel).count());
    }
}
