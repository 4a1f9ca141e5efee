/*
 * Robolectric tests for the Devices tab of the main screen: the organisation list, its status
 * tabs, group loading on demand, moving devices to another user, pull-to-refresh, and recovery
 * when the backend session ends. Every test goes through MainActivity against the test backend and
 * counts served requests to tell whether a reload happened. page() finds whichever status page is
 * visible, and the row helpers lay the expandable list out at a fixed size so rows exist to click
 * and inspect. Backend state is edited between steps to change what the next reload returns.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.BackendServer;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceListTest extends AppTestCase {

    /**
     * Set by each test's launch; the helpers reach fragments and views through it.
     */
    private MainActivity main;

    private MainActivity openList() {
        // Logs in before launching so the main screen starts with a session.
        loginAs("fleetowner");
       
        main = launch(MainActivity.class);
        main.findViewById(R.id.main_tab_list).performClick();
        // The first organisation request being served and the hidden loading view together mark
        // the page as ready.
        idleUntil(() -> served("GetOrganizeForDevList") == 1 && page().mLoadingView.getVisibility() == View.GONE);
        return main;
    }

    private ListItemFragment page() {
        // ListFragment is registered under its class name as tag; each status tab is a child
        // fragment, and only the selected one is not hidden.
        ListFragment list = (ListFragment) main.getSupportFragmentManager().findFragmentByTag(ListFragment.class.getName());
        for (androidx.fragment.app.Fragment f : list.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return (ListItemFragment) f;
            }
        }
        // Fails the test instead of returning null when every page is hidden.
        throw new AssertionError("no page shown");
    }

    private ExpandableListView listView() {
        return page().mRefreshView.getRefreshableView();
    }

    private String tab(int index) {
        // Tab children are in the order All, Online, Offline, Not activated, as the expected
        // labels below show.
        return ((TextView) ListFragment.mTab.getChildAt(index)).getText().toString();
    }

    private List<String> groups() {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = listView().getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A header is inflated fresh with no convertView, so this reads the adapter's data
            // without a layout pass; each entry reads like "City Deliveries ( 3 )".
            View header = adapter.getGroupView(g, false, null, listView());
            names.add(((TextView) header.findViewById(R.id.tv_groupname)).getText() + " "
                    + ((TextView) header.findViewById(R.id.tv_total)).getText());
        }
        return names;
    }

    private List<String> devices(int group) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = listView().getExpandableListAdapter();
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            Device device = (Device) adapter.getChild(group, c);
            // Each entry is name:status, such as "Van 21:2", with the status as the backend stores
            // it.
            names.add(device.deviceName + ":" + device.status);
        }
        return names;
    }

    private View row(long packedPosition) {
        ExpandableListView list = listView();
        // Robolectric does no layout pass on its own, so the list is measured and laid out at
        // 480x2000 to create child views for the rows under test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child views are indexed from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition.
        return list.getChildAt(list.getFlatListPosition(packedPosition) - list.getFirstVisiblePosition());
    }

    private View clickGroup(int group) {
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        View header = row(packed);
        // Passing the laid-out header lets the returned view be checked for the spinner the click
        // shows; the id argument is the group index.
        listView().performItemClick(header, listView().getFlatListPosition(packed), group);
        return header;
    }

    /** The home map loaded, the session ends at the backend, then the Devices tab opens. */
    private void openListAfterTheSessionEnded() {
        loginAs("fleetowner");
        main = launch(MainActivity.class);
        // Waiting for the home map's car list ensures the session has been used once before the
        // backend expires it.
        idleUntil(() -> served("GetCarList") >= 1);
        backend.expireSessions();
        // The list tab's first request now meets an ended session.
        main.findViewById(R.id.main_tab_list).performClick();
    }

    @Test
    public void anExpiredSessionIsRenewedWithTheSavedAccountAndThePageGetsItsReply() {
        openListAfterTheSessionEnded();
        // Read before the looper runs the renewal, so it holds the expired token.
        String ended = GlobalData.getUser().loginToken;
        // Two organisation requests: the refused one and its replay after the automatic login.
        idleUntil(() -> served("GetOrganizeForDevList") == 2 && page().mLoadingView.getVisibility() == View.GONE);
        assertEquals(1, served("reg_login"));
        assertNotEquals(ended, GlobalData.getUser().loginToken);
        assertEquals(List.of("City Deliveries ( 3 )", "North Road Logistics ( 4 )", "Default group ( 1 )"), groups());
    }

    @Test
    public void aRefusedRenewalDropsTheQueueAndEndsOnTheLoginScreen() {
        openListAfterTheSessionEnded();
        // Changing the stored password makes the automatic login with the saved account fail.
        backend.user("account", "fleetowner").addProperty("password", "Changed2026");
        idleUntil(() -> "Your session has expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // After the failed renewal the auto-login flag is cleared and the queue of waiting
        // requests is empty, so nothing is replayed later.
        assertFalse(AssistProcessService.isAutoLogining);
        assertTrue(AssistProcessService.mAllmethodList.isEmpty());
    }

    @Test
    public void listTabShowsOrganisationsCountsAndTheFirstGroupsDevices() {
        openList();
        // 8 devices in all: 4 online, 2 offline and 2 not activated, and the group totals below
        // add up the same, 3 + 4 + 1.
        assertEquals("All (8)", tab(0));
        assertEquals("Online (4)", tab(1));
        assertEquals("Offline (2)", tab(2));
        assertEquals("Not activated (2)", tab(3));
        assertEquals(List.of("City Deliveries ( 3 )", "North Road Logistics ( 4 )", "Default group ( 1 )"), groups());
        // Only the first group is expanded and filled on load; the others fetch their devices when
        // opened.
        assertTrue(listView().isGroupExpanded(0));
        assertEquals(List.of("Van 21:2", "Van 22:0", "Van 23:3"), devices(0));
    }

    @Test
    public void aGroupLoadsItsDevicesOnceWithASpinnerWhileWaiting() {
        openList();
        View header = clickGroup(1);
        // The spinner is checked before idling, while the device request for group 1 is still
        // pending.
        assertEquals(View.VISIBLE, header.findViewById(R.id.group_progress).getVisibility());
        idleUntil(() -> devices(1).size() == 4);
        assertEquals(List.of("Truck 11:2", "Truck 12:1", "Truck 14:1", "Truck 13:0"), devices(1));
        assertEquals(View.GONE, row(ExpandableListView.getPackedPositionForGroup(1)).findViewById(R.id.group_progress).getVisibility());

        // Collapsing and expanding again reuses the fetched devices: the request count below stays
        // at 1.
        clickGroup(1);
        assertFalse(listView().isGroupExpanded(1));
        clickGroup(1);
        assertTrue(listView().isGroupExpanded(1));
        // Drains pending tasks once so any stray request would be counted.
        idleUntil(() -> true);
        assertEquals(1, served("GetDeviceByOrgIdForDevList"));
    }

    private int spinner(int group) {
        return row(ExpandableListView.getPackedPositionForGroup(group)).findViewById(R.id.group_progress).getVisibility();
    }

    @Test
    public void collapsingAGroupLeavesTheSpinnerOfTheOneStillLoadingOnEachPage() {
        openList();
        for (int tab = 0; tab < 4; tab++) {
            // The first tab's request was made by openList, so tab i has seen i + 1 organisation
            // requests.
            int asked = tab + 1;
            if (tab > 0) {
                ListFragment.mTab.getChildAt(tab).performClick();
            }
            idleUntil(() -> served("GetOrganizeForDevList") == asked && page().mLoadingView.getVisibility() == View.GONE);
            // When a page opens with group 0 collapsed, it is expanded and loaded first so the
            // collapse below has something to close.
            if (!listView().isGroupExpanded(0)) {
                clickGroup(0);
                idleUntil(() -> spinner(0) == View.GONE);
            }
            clickGroup(1);
            // Collapsing group 0 right after opening group 1 must not hide group 1's spinner while
            // its request is still out.
            clickGroup(0);
            assertEquals(View.VISIBLE, spinner(1));
            idleUntil(() -> spinner(1) == View.GONE && devices(1).size() > 0);
        }
    }

    @Test
    public void statusTabsShowOnlyTheirDevicesOrNoResult() {
        openList();
        ListFragment.mTab.getChildAt(1).performClick();
        // Online keeps only the two groups that have online devices, 1 and 3 of them.
        idleUntil(() -> served("GetOrganizeForDevList") == 2 && page().mAdapter.getGroupCount() == 2);
        assertEquals(List.of("City Deliveries ( 1 )", "North Road Logistics ( 3 )"), groups());
        assertEquals(List.of("Van 21:2"), devices(0));

        ListFragment.mTab.getChildAt(2).performClick();
        idleUntil(() -> served("GetOrganizeForDevList") == 3 && page().mAdapter.getGroupCount() == 2);
        assertEquals(List.of("Van 22:0"), devices(0));

        // Turning every status "3" device into "1" leaves the not-activated tab with no devices,
        // so its reload shows the no-result view.
        for (JsonElement device : backend.state.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("status").getAsString().equals("3")) {
                device.getAsJsonObject().addProperty("status", "1");
            }
        }
        ListFragment.mTab.getChildAt(3).performClick();
        idleUntil(() -> served("GetOrganizeForDevList") == 4
                && "Nothing to show".equals(((TextView) page().mLoadingView.findViewById(R.id.loading_message)).getText().toString()));
        assertEquals(View.VISIBLE, page().mLoadingView.getVisibility());
    }

    @Test
    public void chosenDevicesMoveToTheUserPickedAndTheListReloads() {
        openList();
        long firstDevice = ExpandableListView.getPackedPositionForChild(0, 0);
        // The move icon on a device row switches the page into move mode, showing the move bar and
        // hiding the main tab bar.
        row(firstDevice).findViewById(R.id.device_move).performClick();
        assertEquals(View.VISIBLE, page().move_device_layout.getVisibility());
        assertEquals(View.GONE, MainActivity.mRadioGroup.getVisibility());
        page().device_remove_all_btn.performClick();
        // Pressing move with no device checked only shows a toast; no picker is started.
        assertEquals("Please choose the devices to move", ShadowToast.getTextOfLatestToast());

        // The first two devices of the first group, IMEIs ending 21 and 22, are checked.
        row(firstDevice).findViewById(R.id.device_check).performClick();
        row(ExpandableListView.getPackedPositionForChild(0, 1)).findViewById(R.id.device_check).performClick();
        page().device_remove_all_btn.performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SwitchUserActivity2.class.getName(), picker.getComponent().getClassName());

        SwitchUserActivity2 switchUser = launch(SwitchUserActivity2.class, picker);
        ListView users = switchUser.findViewById(R.id.switch_user_list);
        idleUntil(() -> users.getAdapter() != null);
        assertEquals("New Driver (newdriver)", users.getAdapter().getItem(0));
        users.performItemClick(null, 0, 0);
        // The picker returns ListItemFragmentAll.RESULTCODE with the chosen user's id in "userid".
        assertEquals(ListItemFragmentAll.RESULTCODE, shadowOf(switchUser).getResultCode());
        Intent chosen = shadowOf(switchUser).getResultIntent();
        assertEquals("1002", chosen.getStringExtra("userid"));

        // The result is delivered to the main activity, and the confirmation dialog that follows
        // is accepted.
        shadowOf(main).receiveResult(picker, ListItemFragmentAll.RESULTCODE, chosen);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        // With two devices moved away the All count drops from 8 to 6 after the reload.
        idleUntil(() -> served("GetOrganizeForDevList") == 2 && "All (6)".equals(tab(0)));
        assertEquals("1002", device("868120300000021").get("userId").getAsString());
        assertEquals("1002", device("868120300000022").get("userId").getAsString());
        // The reload also leaves move mode, and the first group keeps only Van 23.
        assertEquals(View.GONE, page().move_device_layout.getVisibility());
        assertEquals(List.of("Van 23:3"), devices(0));
    }

    private com.google.gson.JsonObject device(String imei) {
        for (JsonElement device : backend.state.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return device.getAsJsonObject();
            }
        }
        // Unlike a null return, the missing IMEI is named in the failure.
        throw new AssertionError(imei);
    }

    private static void pull(View view) {
        // A drag from y=10 to y=300 at x=100 over 100 ms, which the tests rely on to start a
        // pull-to-refresh reload.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void noRowLiesUnderTheNoResultViewAndAPullOnItAsksAgain() {
        openList();
        // The not-activated tab starts with rows in its list, including a header for group 1.
        ListFragment.mTab.getChildAt(3).performClick();
        idleUntil(() -> served("GetOrganizeForDevList") == 2 && page().mLoadingView.getVisibility() == View.GONE);
        View page = page().getView();
        // The whole page is laid out at 480x800 so the list's position within it and the group
        // header's position are known.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        ExpandableListView list = listView();
        View header = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
        // The y in page coordinates of group 1's header centre, where a tap would open that group
        // while rows were showing.
        float y = list.getTop() + header.getTop() + header.getHeight() / 2f;
        for (JsonElement device : backend.state.getAsJsonArray("devices")) {
            // With every device online, the next pull on this tab returns no devices and brings
            // back the no-result view.
            device.getAsJsonObject().addProperty("status", "1");
        }
        pull(page().mRefreshView);
        idleUntil(() -> served("GetOrganizeForDevList") == 3 && page().mLoadingView.getVisibility() == View.VISIBLE);
        long t = SystemClock.uptimeMillis();
        // A tap at the old header position must reach the no-result view, not a row left under it:
        // no device-by-organisation request follows.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Runs the main looper a second ahead so any delayed click handling has run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, served("GetDeviceByOrgIdForDevList"));
        // The pull is sent to the page itself, now covered by the no-result view, and still starts
        // a new organisation request.
        pull(page);
        idleUntil(() -> served("GetOrganizeForDevList") == 4);
    }

    @Test
    public void pullReloadsAndAStoppedBackendShowsTheRetry() throws Exception {
        openList();
        pull(page().mRefreshView);
        // The refresh indicator must also stop once the second request is answered.
        idleUntil(() -> served("GetOrganizeForDevList") == 2 && !page().mRefreshView.isRefreshing());

        // With the backend stopped, the next pull fails and the page offers a retry with the
        // connection message.
        backend.stop();
        pull(page().mRefreshView);
        idleUntil(() -> page().mLoadingView.getVisibility() == View.VISIBLE
                && page().mLoadingView.findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE);
        assertEquals("Cannot connect to the server", ((TextView) page().mLoadingView.findViewById(R.id.loading_message)).getText().toString());

        // A second server on a new port; API_HOST is repointed so the retry reaches it.
        BackendServer restarted = BackendServer.start();
        try {
            Constant.API_HOST = restarted.url();
            page().mLoadingView.findViewById(R.id.loading_retry).performClick();
            idleUntil(() -> restarted.calls.contains("GetOrganizeForDevList"));
        } finally {
            // Stopped in finally so a failing wait does not leave the server running into the next
            // test.
            restarted.stop();
        }
    }
}
