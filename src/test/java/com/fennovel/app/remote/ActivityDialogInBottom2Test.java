/*
 * Checks the bottom menu screen ActivityDialogInBottom2, launched with a menulist extra. A tapped
 * entry returns RESULT_OK with its index under dialogPosition. The cancel button or a tap on the
 * mrl area closes the screen with RESULT_CANCELED and no data. Each close plays a slide-out first,
 * so slideOut advances the main looper by one second of virtual time before checking that the
 * screen is finishing.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ActivityDialogInBottom2Test extends AppTestCase {

    /** Opened as PhotoAndVideoListActivity opens it to confirm a delete, with one more entry. */
    private ActivityDialogInBottom2 open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDialogInBottom2.class)
                .putExtra("menulist", new String[]{"OK", "Share"});
        return launch(ActivityDialogInBottom2.class, intent);
    }

    /** Lets the slide-out play; the screen closes when it ends. */
    private static void slideOut(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingAnEntryReturnsItsIndex() {
        ActivityDialogInBottom2 screen = open();
        ListView menu = screen.findViewById(R.id.lv_dialogbotoom_menu);
        // The adapter's row 1 shows the second string, so the index returned below maps back to
        // that label.
        assertEquals("Share", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
        shadowOf(menu).performItemClick(1);
        slideOut(screen);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of -1 makes a missing extra fail the assertion instead of passing as 0.
        assertEquals(1, shadow.getResultIntent().getIntExtra("dialogPosition", -1));
    }

    @Test
    public void cancelOrATapOnTheShadeReturnsNothing() {
        ActivityDialogInBottom2 screen = open();
        TextView cancel = screen.findViewById(R.id.bt_dialogbotoom_cancle);
        // The cancel button is a separate view from the menulist entries, so it is not one of
        // them.
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        slideOut(screen);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());

        ActivityDialogInBottom2 again = open();
        // mrl is the area around the menu; tapping it closes the screen the same way cancel does.
        again.findViewById(R.id.mrl).performClick();
        slideOut(again);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }
}
