/*
 * Tests the alarm list screen for three cases: a device with no alarms, a backend that has
 * stopped, and the retry once a backend is up again. With no alarms, "Nothing to show" appears and
 * the retry button stays hidden. With the backend stopped, the connection error and the retry
 * button appear. After a new backend starts on the same port and the user logs in again, retry
 * loads three rows.
 */
package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmActivityTest extends AppTestCase {

    private AlarmActivity open(String imei) {
        return launch(AlarmActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("imei", imei));
    }

    private static String message(AlarmActivity screen) {
        return ((TextView) screen.findViewById(R.id.loading_message)).getText().toString();
    }

    @Test
    public void noAlarmsShowsTheNoResultViewAndAStoppedBackendTheRetry() throws Exception {
        loginAs("fleetowner");
        AlarmActivity none = open("868120300000011");
        idleUntil(() -> "Nothing to show".equals(message(none)));
        assertEquals(View.GONE, none.findViewById(R.id.loading_retry).getVisibility());

        // The port is kept so the replacement server listens where the app already sends requests.
        int port = java.net.URI.create(backend.url()).getPort();
        backend.stop();
        AlarmActivity screen = open("868120300000012");
        View retry = screen.findViewById(R.id.loading_retry);
        // The second screen opens with no server, so the wait ends only once the failure view
        // shows retry.
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Cannot connect to the server", message(screen));

        backend = new BackendServer(port);
        loginAs("fleetowner");
        retry.performClick();
        idleUntil(() -> screen.findViewById(R.id.common_loadingview).getVisibility() == View.GONE);
        // The refreshable view's count after retry is 3 for the second device.
        assertEquals(3, ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView().getCount());
    }
}
