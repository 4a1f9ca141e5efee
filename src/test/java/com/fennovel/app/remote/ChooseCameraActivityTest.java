/*
 * Drives ChooseCameraActivity with Robolectric and reads back two things after each step: the
 * result the screen has set, and which of its three check marks is visible. Every launch passes
 * camera "out" and position 2; only the camera flag and the JC450 switch vary. The tests expect a
 * tap on any allowed row to set RESULT_OK with a camera code without closing the screen. With
 * flags "1" and "2", one camera is refused with a toast and the earlier choice stays. With the
 * JC450 switch on, channelOther is hidden and a five-row channel list appears.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChooseCameraActivityTest extends AppTestCase {

    /**
     * Only flag and jc450 vary between tests; the JC450 test expects the third channel row (index
     * 2) to start starred, matching this fixed position.
     */
    private ChooseCameraActivity open(String flag, boolean jc450) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCameraActivity.class)
                .putExtra("camera", "out").putExtra("hasFJc400sFlag", flag)
                .putExtra("isJC450", jc450).putExtra("position", 2);
        return launch(ChooseCameraActivity.class, intent);
    }

    /** The result set so far and which of the three marks (front, inward, both) shows. */
    private static String state(ChooseCameraActivity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The result code comes first: -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. So "0
        // null 1 0 0" reads as no result yet, no checkedCamera extra, and only the front mark
        // shown.
        String result = shadow.getResultCode() + " "
                + (shadow.getResultIntent() == null ? null : shadow.getResultIntent().getStringExtra("checkedCamera"));
        // The order of these ids fixes the meaning of the three trailing digits: front, inward,
        // then both.
        for (int id : new int[]{R.id.front_camera_iv, R.id.inward_camera_iv, R.id.front_inward_camera_iv}) {
            result += screen.findViewById(id).getVisibility() == View.VISIBLE ? " 1" : " 0";
        }
        return result;
    }

    private static String tap(ChooseCameraActivity screen, int row) {
        // performClick runs the row's listener at once, so the state read straight after already
        // reflects the tap.
        screen.findViewById(row).performClick();
        return state(screen);
    }

    @Test
    public void eachCameraIsReturnedAndTheScreenStaysOpen() {
        ChooseCameraActivity screen = open("0", false);
        // Opening with camera "out" shows the front mark but sets no result until a row is tapped.
        assertEquals("0 null 1 0 0", state(screen));
        // The three codes are "inout" for both cameras, "in" for inward and "out" for front; each
        // tap overwrites the previous result.
        assertEquals("-1 inout 0 0 1", tap(screen, R.id.front_inward_camera_layout));
        assertEquals("-1 in 0 1 0", tap(screen, R.id.inward_camera_layout));
        assertEquals("-1 out 1 0 0", tap(screen, R.id.front_camera_layout));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCameraTheDeviceLacksIsRefusedAndTheLastChoiceStays() {
        // Flag "1" refuses the front and both rows, each with the front-camera toast.
        ChooseCameraActivity inwardOnly = open("1", false);
        assertEquals("-1 in 0 1 0", tap(inwardOnly, R.id.inward_camera_layout));
        // A refused tap leaves the result and the marks exactly as the last accepted inward choice
        // set them.
        assertEquals("-1 in 0 1 0", tap(inwardOnly, R.id.front_camera_layout));
        assertEquals("This device has no front camera", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion cannot pass on the toast left from this tap.
        ShadowToast.reset();
        assertEquals("-1 in 0 1 0", tap(inwardOnly, R.id.front_inward_camera_layout));
        assertEquals("This device has no front camera", ShadowToast.getTextOfLatestToast());

        ChooseCameraActivity frontOnly = open("2", false);
        // Flag "2" refuses before any valid tap, so the result is still unset (0, null) and the
        // initial front mark stays.
        assertEquals("0 null 1 0 0", tap(frontOnly, R.id.inward_camera_layout));
        assertEquals("This device has no inward camera", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals("0 null 1 0 0", tap(frontOnly, R.id.front_inward_camera_layout));
        assertEquals("This device has no inward camera", ShadowToast.getTextOfLatestToast());
        assertEquals("-1 out 1 0 0", tap(frontOnly, R.id.front_camera_layout));
    }

    /** The channel rows' texts, the marked one starred. */
    private static String channels(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Only children attached to the RecyclerView are read, so a row not yet laid out is
        // missing from the string.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.choose_camera_channel_text)).getText())
                    .append(row.findViewById(R.id.choose_camera_channel_iv).getVisibility() == View.VISIBLE ? "*|" : "|");
        }
        return rows.toString();
    }

    @Test
    public void aJC450PicksAmongFiveChannels() {
        ChooseCameraActivity screen = open("0", true);
        RecyclerView list = screen.findViewById(R.id.channelRecyclerView);
        assertEquals(View.GONE, screen.findViewById(R.id.channelOther).getVisibility());
        // The RecyclerView lays out its rows on later looper passes, so the test waits until all
        // five are attached.
        idleUntil(() -> list.getChildCount() == 5);
        assertEquals("Channel 1|Channel 2|Channel 3*|Channel 4|Channel 5|", channels(list));
        list.getChildAt(0).performClick();
        // The marks are redrawn after the click rather than during it, so the test waits for row 1
        // to show the star.
        idleUntil(() -> channels(list).startsWith("Channel 1*"));
        assertEquals("Channel 1*|Channel 2|Channel 3|Channel 4|Channel 5|", channels(list));
    }
}
