/*
 * Checks that PlaybackFileModel reads date and time from the yyyy_MM_dd_HH_mm_ss part of a
 * recording's path, whatever directory comes before it, and uses that for its timeline position,
 * its date label and its sort order.
 */
package com.fennovel.app.entitys;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFileModelTest {

    @Test
    public void scalePositionsAreMinutesOfTheDay() {
        PlaybackFileModel m = new PlaybackFileModel("/DCIM/2021_03_24_15_30_45.mp4");
        // 15:30:45 gives 15·60+30 = 930 whole minutes, and getScaleNo2 adds the seconds as a
        // fraction, 45/60 = 0.75; a name without a timestamp gives 0.
        assertEquals(930, m.getScaleNo());
        assertEquals(930.75f, m.getScaleNo2(), 0.001f);
        assertEquals(0, new PlaybackFileModel("broken.mp4").getScaleNo());
    }

    @Test
    public void fileDateTakesTheYearAfterAnyPrefix() {
        assertEquals("2021-03-24", new PlaybackFileModel("/DCIM/2021_03_24_15_30_45.mp4").getFileData());
        assertEquals("No video", new PlaybackFileModel("nothing.mp4").getFileData());
    }

    @Test
    public void filesSortByTheirRecordingTime() {
        PlaybackFileModel late = new PlaybackFileModel("/a/2021_03_24_15_30_45.mp4");
        PlaybackFileModel early = new PlaybackFileModel("/b/2021_03_24_09_05_00.mp4");
        PlaybackFileModel dayBefore = new PlaybackFileModel("/a/2021_03_23_23_59_59.mp4");
        List<PlaybackFileModel> list = new ArrayList<>(Arrays.asList(late, early, dayBefore));
        Collections.sort(list);
        // The day-before file sorts first even though its clock time, 23:59:59, is the latest, so
        // the date is part of the sort key.
        assertEquals(Arrays.asList(dayBefore, early, late), list);
        // Comparison looks only at the timestamp, so the same time under a different directory
        // compares equal.
        assertEquals(0, late.compareTo(new PlaybackFileModel("/b/2021_03_24_15_30_45.mp4")));
    }
}
