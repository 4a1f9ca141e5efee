/*
 * Checks ScrollerCalendarAdapter, which splits a list of date strings into pages of five radio
 * buttons and keeps one date selected across pages. The tests build RadioGroups of five buttons
 * each, hand them to the adapter as page views, instantiate pages into a plain FrameLayout and
 * click the buttons directly.
 */
package com.fennovel.app.entitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennovel.app.views.LineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollerCalendarAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each group gets five buttons with fixed ids 100 to 104, so the checked-id assertion can
     * expect 100 for the first slot on any page; the group itself gets a generated id.
     */
    private RadioGroup group() {
        RadioGroup group = new RadioGroup(context);
        group.setId(RadioGroup.generateViewId());
        for (int i = 0; i < 5; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(100 + i);
            group.addView(button);
        }
        return group;
    }

    /**
     * Builds consecutive dates from "2021-03-01" upward, zero-padded by %02d.
     */
    private static List<String> dates(int count) {
        List<String> dates = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            dates.add(String.format("2021-03-%02d", i));
        }
        return dates;
    }

    @Test
    public void pagesHoldFiveDatesEach() {
        // The page count rounds up: 10 dates make 2 pages, 11 make 3, and an empty list makes
        // none; getCount works with a null group list.
        assertEquals(0, new ScrollerCalendarAdapter(context, dates(0), null).getCount());
        assertEquals(2, new ScrollerCalendarAdapter(context, dates(10), null).getCount());
        assertEquals(3, new ScrollerCalendarAdapter(context, dates(11), null).getCount());
    }

    @Test
    public void tappingADateSelectsItOnEveryPageAndReportsIt() {
        List<RadioGroup> groups = Arrays.asList(group(), group(), group());
        // Three groups, to match the three pages that 11 dates need.
        ScrollerCalendarAdapter adapter = new ScrollerCalendarAdapter(context, dates(11), groups);
        RadioButton recently = new RadioButton(context);
        recently.setChecked(true);
        // Gives the adapter a checked recent-dates button, so the click can be seen to uncheck it,
        // plus a LineView and five slot positions from 0 to 80.
        adapter.setRecentlyCheckBox(recently);
        adapter.setLineView(new LineView(context, null));
        adapter.setLocationList(Arrays.asList(0, 20, 40, 60, 80));
        List<String> reported = new ArrayList<>();
        adapter.setOnTimeSelectedListener((time, group, checkedId) -> reported.add(time));
        FrameLayout pager = new FrameLayout(context);
        RadioGroup page0 = (RadioGroup) adapter.instantiateItem(pager, 0);
        RadioGroup page2 = (RadioGroup) adapter.instantiateItem(pager, 2);

        // Page 2 holds only the eleventh date, shown as its day "11"; the other four slots on that
        // page stay blank.
        assertEquals("11", ((RadioButton) page2.getChildAt(0)).getText().toString());
        assertEquals("", ((RadioButton) page2.getChildAt(1)).getText().toString());

        // Clicking slot 0 on page 2 reports the full date, stores the day as selected and unchecks
        // the recent-dates button. It also checks slot 0 (id 100) on page 0, because the chosen
        // slot is marked on every page.
        page2.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("2021-03-11"), reported);
        assertEquals("11", adapter.selected);
        assertFalse(recently.isChecked());
        assertEquals(100, page0.getCheckedRadioButtonId());
    }
}
