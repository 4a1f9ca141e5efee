/*
 * Drives a JMNewTimeWheel built in Robolectric with synthetic two-finger gestures: four outward
 * pinches, then a two-entry ScaleModeBean list and an inward pinch, then a null list and another
 * outward pinch. The test asserts nothing, so it passes as long as construction and every
 * onTouchEvent call return without throwing.
 */
package com.fennovel.app.views.timeview;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JMNewTimeWheelTest {

    /** An event of one or two fingers on a line, the two this far apart. */
    private static MotionEvent fingers(int action, int count, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The first finger sits at x 200 and the second at 200 plus apart, both at y 10, so an
            // apart of 100 gives 200 and 300.
            coords[i].x = 200 + i * apart;
            coords[i].y = 10;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void pinch(JMNewTimeWheel wheel, float from, float to) {
        // Pointer-down and pointer-up actions carry the changing pointer's index above this shift;
        // index 1 names the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        wheel.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 0));
        // The finger gap changes only between this event and the next move, from from to to, e.g.
        // 100 to 200 doubles it.
        wheel.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 2, from));
        wheel.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, to));
        wheel.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, 2, to));
        wheel.onTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 0));
    }

    @Test
    public void zoomLevelsSetAfterZoomingInOrNoneKeepThePinchWorking() {
        JMNewTimeWheel wheel = new JMNewTimeWheel(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            pinch(wheel, 100, 200);
        }
        // The new list is set after the outward pinches, so the wheel is changed while it is not
        // at its starting level.
        wheel.setScaleModeBeanList(Arrays.asList(new JMNewTimeWheel.ScaleModeBean(60, 5, 0.5f),
                new JMNewTimeWheel.ScaleModeBean(10, 5, 5f)));
        pinch(wheel, 200, 100);
        // A null list is passed on purpose; the next pinch must still run without throwing.
        wheel.setScaleModeBeanList(null);
        pinch(wheel, 100, 200);
    }
}
