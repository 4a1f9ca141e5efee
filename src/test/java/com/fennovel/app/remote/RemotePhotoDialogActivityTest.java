/*
 * Checks RemotePhotoDialogActivity, launched as the media center's live button launches it: with a
 * camera flag, position 0, device type and videoType. Confirming with the affirm button must
 * finish with RESULT_OK and a dialogPosition extra. The tests show flags "1" and "2" each refusing
 * one camera with a toast, videoType 4 listing five channels, and a touch near the top-left
 * cancelling.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RemotePhotoDialogActivityTest extends AppTestCase {

    /** The dialog as the media center's live button opens it. */
    private RemotePhotoDialogActivity open(String flag, String mcType, int videoType) {
        return launch(RemotePhotoDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(), RemotePhotoDialogActivity.class)
                .putExtra("hasFJc400sFlag", flag).putExtra("position", 0).putExtra("mctype", mcType).putExtra("videoType", videoType));
    }

    /**
     * chosen() clicks affirm, asserts RESULT_OK and returns dialogPosition, or -1 when the extra
     * is absent.
     */
    private static int chosen(RemotePhotoDialogActivity dialog) {
        dialog.findViewById(R.id.affirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        return shadowOf(dialog).getResultIntent().getIntExtra("dialogPosition", -1);
    }

    @Test
    public void camerasTheDeviceLacksAreRefused() {
        RemotePhotoDialogActivity inwardOnly = open("1", "JC400", 2);
        inwardOnly.findViewById(R.id.external_camera).performClick();
        assertEquals("This device has no front camera", ShadowToast.getTextOfLatestToast());
        // The refused front tap leaves the inward choice in place, which is returned as 1; below,
        // the refused inward tap on flag "2" leaves 2.
        assertEquals(1, chosen(inwardOnly));

        RemotePhotoDialogActivity frontOnly = open("2", "JC400", 2);
        frontOnly.findViewById(R.id.internal_camera).performClick();
        assertEquals("This device has no inward camera", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chosen(frontOnly));
    }

    @Test
    public void videoType4ListsTheChannels() {
        RemotePhotoDialogActivity dialog = open("0", "JC450", 4);
        RecyclerView channels = dialog.findViewById(R.id.channelRecyclerView);
        // The list is measured and laid out by hand so that rows exist as children to click; 480
        // by 800 pixels leaves room for all five.
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 800);
        assertEquals(5, channels.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.channelOther).getVisibility());
        // Child 3 is the fourth row; the dialog returns 4, one more than the row index.
        channels.getChildAt(3).performClick();
        assertEquals(4, chosen(dialog));
    }

    @Test
    public void aTouchAboveTheContentCancels() {
        RemotePhotoDialogActivity dialog = open("0", "JC400", 2);
        View all = dialog.findViewById(R.id.all_layout);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (10, 5) in all_layout is close to its top-left corner; the test
        // expects this to finish the dialog with RESULT_CANCELED.
        all.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
