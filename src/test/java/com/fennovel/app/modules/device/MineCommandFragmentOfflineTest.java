/*
 * Robolectric tests of the command log screen for an offline device, run against a fake backend
 * whose JSON state the tests seed and then read back. The helpers add waiting entries to the
 * backend's instructionLog and open CommandActivity for the Truck 13 IMEI. They also reach rows
 * through the list's header-wrapping adapter and fake pull gestures on the list's parent. Each
 * test logs in as fleetowner first, then uses idleUntil to wait for asynchronous loads, toasts or
 * row text before asserting. The tests cover paging to older entries by pulling up, cancelling a
 * waiting command, empty weeks, and failures after backend.stop.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineCommandFragmentOfflineTest extends AppTestCase {

    @Before
    public void logIn() throws Exception {
        loginAs("fleetowner");
    }

    /** A command kept for the offline Truck 13, sent daysAgo days ago and still waiting. */
    private JsonObject waiting(String id, String code, String name, int daysAgo) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("imei", "868120300000013");
        entry.addProperty("deviceName", "Truck 13");
        entry.addProperty("instructionCode", code);
        entry.addProperty("instructionName", name);
        // SimpleDateFormat with no time zone formats in the default zone; daysAgo is promoted to
        // long before the multiply, so 10 days gives 864,000,000 ms without int overflow.
        entry.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L)));
        entry.addProperty("isExecute", "0");
        entry.addProperty("offLineFlag", "1");
        // Appending to the shared array makes the backend serve the entry on its next query; the
        // returned object lets a test read later changes, as the first test does with isExecute.
        backend.state.getAsJsonArray("instructionLog").add(entry);
        return entry;
    }

    private CommandActivity openLog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandActivity.class)
                .putExtra("imei", "868120300000013").putExtra("icon", "truck");
        return launch(CommandActivity.class, intent);
    }

    private static PullToRefreshListView list(CommandActivity screen) {
        return screen.findViewById(R.id.common_listview);
    }

    private static CommandListAdapter rows(CommandActivity screen) {
        // The list wraps its adapter in a HeaderViewListAdapter, so unwrap it to get a count of
        // command rows alone, without header rows.
        return (CommandListAdapter) ((HeaderViewListAdapter) list(screen).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static View row(CommandActivity screen, int position) {
        ListView listView = list(screen).getRefreshableView();
        // getChildAt indexes only the laid-out children, so the adapter position is shifted by the
        // header count and the first visible position; it returns null until the row is laid out,
        // which is why the tests wait for a non-null row.
        return listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    /** A finger drag over half the page, through the loading view above the list: down at its top, or up at its end. */
    private static void pull(CommandActivity screen, boolean up) {
        View view = (View) list(screen).getParent();
        // A drag from 20% to 80% of the height covers 60% of the view; with up true it starts at
        // the bottom and ends at the top.
        float top = view.getHeight() * 0.2f;
        float bottom = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, up ? bottom : top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, up ? top : bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, up ? top : bottom, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void logListsTheSentCommandsPageByPageAndCancelsAWaitingOne() {
        // This entry is ten days old, so it stays off the first page, while the Arm command sent
        // from the panel below is logged now.
        JsonObject older = waiting("1", "findCar", "Find the car", 10);
        DeviceControlActivity panel = launch(DeviceControlActivity.class,
                DeviceControlActivityTest.panel("868120300000013", "Truck 13", "0", true));
        panel.findViewById(R.id.device_control_rb_set).performClick();
        idleUntil(() -> "Truck 13 is offline: Arm will be sent when it connects".equals(ShadowToast.getTextOfLatestToast()));
        panel.findViewById(R.id.tv_zilin).performClick();
        CommandActivity screen = launch(CommandActivity.class, shadowOf(panel).getNextStartedActivity());
        assertEquals("Commands", screen.getNavigation().getNavTitleView().getText().toString());

        // The first page holds only the Arm just sent; the older entry appears only after the pull
        // up.
        idleUntil(() -> rows(screen).getCount() == 1 && row(screen, 0) != null);
        assertEquals("Arm", text(row(screen, 0), R.id.command_item_name));
        assertEquals("Waiting to be sent", text(row(screen, 0), R.id.command_item_status));
        pull(screen, true);
        idleUntil(() -> rows(screen).getCount() == 2 && row(screen, 1) != null);
        assertEquals("Find the car", text(row(screen, 1), R.id.command_item_name));

        row(screen, 0).findViewById(R.id.command_item_cancel).performClick();
        idleUntil(() -> "Cancelled".equals(text(row(screen, 0), R.id.command_item_status)));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.command_item_cancel).getVisibility());
        // Cancelling rewrites the backend entry to "4"; the Arm entry is expected at index 1,
        // after the older entry added first.
        assertEquals("4", backend.state.getAsJsonArray("instructionLog").get(1).getAsJsonObject().get("isExecute").getAsString());

        // Truck 13 comes online and takes its waiting command: that one can no longer be cancelled.
        backend.state.getAsJsonArray("devices").get(2).getAsJsonObject().addProperty("status", "2");
        // Row 1 is the older Find the car entry, whose isExecute the backend has changed from "0"
        // to "1" by the time of the check below.
        row(screen, 1).findViewById(R.id.command_item_cancel).performClick();
        idleUntil(() -> "The command has already been sent and can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", older.get("isExecute").getAsString());
    }

    @Test
    public void pullsOnAnEmptyNewestWeekReachTheOlderEntries() {
        // Neither entry falls in the newest week, so the first load shows the empty message; the
        // 10-day entry is reached by the first pull up.
        waiting("1", "setDefence", "Arm", 10);
        waiting("2", "findCar", "Find the car", 31);
        CommandActivity screen = openLog();
        TextView message = screen.findViewById(R.id.loading_message);
        idleUntil(() -> "Nothing to show".equals(message.getText().toString()));
        pull(screen, true);
        idleUntil(() -> rows(screen).getCount() == 1 && row(screen, 0) != null);
        assertEquals("Arm", text(row(screen, 0), R.id.command_item_name));
        // Weeks 3 and 4 add no rows to wait on, so each pull is tracked by the request count
        // instead: the initial load is request 1, so the pull for week n is request n; asked is a
        // copy because the lambda needs an effectively final value.
        for (int week = 3; week <= 4; week++) {
            int asked = week;
            pull(screen, true);
            idleUntil(() -> served("QueryInstructionLog") == asked && !list(screen).isRefreshing());
        }
        // The fifth request reaches the week that holds the 31-day-old entry.
        pull(screen, true);
        idleUntil(() -> rows(screen).getCount() == 2 && row(screen, 1) != null);
        assertEquals("Find the car", text(row(screen, 1), R.id.command_item_name));
    }

    @Test
    public void emptyPagesAndAnUnreachableServerAreTold() {
        CommandActivity screen = openLog();
        TextView message = screen.findViewById(R.id.loading_message);
        idleUntil(() -> "Nothing to show".equals(message.getText().toString()));

        // An entry from today falls in the newest page, so a pull down that reloads it gives one
        // row and hides the loading view.
        waiting("1", "setDefence", "Arm", 0);
        pull(screen, false);
        idleUntil(() -> rows(screen).getCount() == 1 && row(screen, 0) != null);
        assertEquals(View.GONE, screen.findViewById(R.id.common_loadingview).getVisibility());
        pull(screen, true);
        idleUntil(() -> "No earlier commands".equals(ShadowToast.getTextOfLatestToast()));

        // With the backend stopped, both the cancel request and the refresh fail, and each reports
        // its failure in its own way.
        backend.stop();
        row(screen, 0).findViewById(R.id.command_item_cancel).performClick();
        idleUntil(() -> "The command could not be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        pull(screen, false);
        idleUntil(() -> "Cannot connect to the server".equals(message.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_retry).getVisibility());
    }
}
