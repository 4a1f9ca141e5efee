/*
 * Tests the alarm type filter screen, with each row ticked or not from the user's saved settings.
 * The first test logs in through the login screen and checks the initial ticks and the OK count.
 * It then toggles rows, selects and deselects all, and saves, checking the "offFor" lists the
 * backend now holds. The second test sets a user directly, stops the backend, and checks that
 * retry shows the loading text and then the connection error again. Row state is read from each
 * row's tick drawable, not from the adapter's data.
 */
package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FiltrateActivityTest extends AppTestCase {

    /**
     * Logs in through the real login screen and waits until GlobalData holds the user.
     */
    private void logIn() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_login_account)).setText("fleetowner");
        ((EditText) login.findViewById(R.id.user_personal_phone)).setText("Fleet2024");
        login.findViewById(R.id.user_button_login).performClick();
        idleUntil(() -> GlobalData.getUser() != null);
    }

    private static ListView list(FiltrateActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
    }

    /** The rows' names with a 1 for each ticked row, a 0 for the others. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Position 0 is not an alarm type: item click 2 toggles the second name, and click 1
        // toggles the first.
        for (int position = 1; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            ImageView tick = row.findViewById(R.id.fill_item_iv);
            // Whether a row is ticked is read from the resource the tick's drawable was created
            // from; any resource other than fill_selected counts as 0.
            boolean ticked = shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.fill_selected;
            rows.append(((TextView) row.findViewById(R.id.fill_item_text)).getText()).append(ticked ? " 1|" : " 0|");
        }
        return rows.toString();
    }

    /** The seed's type ids the user turned off. */
    private String offFor(String user) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement type : backend.state.getAsJsonArray("alarmTypes")) {
            // The user id is matched inside the array's JSON text with its quotes, so an id
            // contained in a longer one does not match. The ids come back space-separated in seed
            // order.
            if (type.getAsJsonObject().getAsJsonArray("offFor").toString().contains("\"" + user + "\"")) {
                ids.append(type.getAsJsonObject().get("id").getAsString()).append(' ');
            }
        }
        return ids.toString().trim();
    }

    @Test
    public void theUsersAlarmTypesAreTickedToggledAndSaved() {
        logIn();
        FiltrateActivity screen = launch(FiltrateActivity.class);
        ListView list = list(screen);
        TextView ok = screen.findViewById(R.id.fill_confirm);
        CheckBox all = screen.findViewById(R.id.fill_select_all);
        idleUntil(() -> list.getAdapter() != null);
        // Four of the six rows start ticked, so the button reads OK(4) and select-all is
        // unchecked.
        assertEquals("SOS alarm 1|Vibration alarm 0|Power cut alarm 1|Overspeed alarm 1|Low battery alarm 0|Geofence alarm 1|",
                rows(list));
        assertEquals("OK(4)", ok.getText().toString());
        assertFalse(all.isChecked());

        shadowOf(list).performItemClick(2);
        assertEquals("SOS alarm 1|Vibration alarm 1|Power cut alarm 1|Overspeed alarm 1|Low battery alarm 0|Geofence alarm 1|",
                rows(list));
        assertEquals("OK(5)", ok.getText().toString());

        // Select all ticks all six rows and relabels the box; clicking again clears them to 0.
        // Ticking the first and sixth rows then leaves two.
        all.performClick();
        assertEquals("OK(6)", ok.getText().toString());
        assertEquals("Deselect all", all.getText().toString());
        all.performClick();
        assertEquals("OK(0)", ok.getText().toString());
        assertEquals("Select all", all.getText().toString());
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(6);
        assertEquals("SOS alarm 1|Vibration alarm 0|Power cut alarm 0|Overspeed alarm 0|Low battery alarm 0|Geofence alarm 1|",
                rows(list));
        assertEquals("OK(2)", ok.getText().toString());

        ok.performClick();
        idleUntil(screen::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // After saving, user 1001's off list holds four ids, one per unticked row, while user
        // 1002's list stays as seeded.
        assertEquals("3 4 6 9", offFor("1001"));
        assertEquals("9", offFor("1002"));
    }

    @Test
    public void withoutTheServerTheErrorShowsAndRetryAsksAgain() {
        // Only the id is set, because with the backend stopped nothing can be logged in for real.
        UserInfo user = new UserInfo();
        user.id = "1001";
        GlobalData.setUser(user);
        backend.stop();
        FiltrateActivity screen = launch(FiltrateActivity.class);
        TextView message = screen.findViewById(R.id.loading_message);
        View retry = screen.findViewById(R.id.loading_retry);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Cannot connect to the server", message.getText().toString());

        retry.performClick();
        // Retry shows the loading text and hides the button at once, before the request fails
        // again.
        assertEquals("Loading…", message.getText().toString());
        assertTrue(retry.getVisibility() != View.VISIBLE);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Cannot connect to the server", message.getText().toString());
    }
}
