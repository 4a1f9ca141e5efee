/*
 * Checks CarSettingActivity, the list of alarm-setting rows for one device. It covers which rows
 * show for each model type, F1 flag and DMS flag in the launch intent, and which screen and page
 * each row opens with the device context passed on. It also checks that a right-to-left language
 * rotates the row arrows. shown walks ROWS in order, collects the label of each visible row and
 * checks each row's matching divider line. tap clicks a row and turns the started intent into one
 * string, so a single assertEquals compares the class, page, extras and four booleans.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarSettingActivityTest extends AppTestCase {

    /**
     * The rows are listed in screen order, which is the order shown builds its label string in.
     */
    private static final int[] ROWS = {R.id.drive_behavior_layout, R.id.vibration_layout, R.id.sos_layout,
            R.id.fence_time_layout, R.id.dms_setting_layout, R.id.adas_setting_layout, R.id.collision_layout,
            R.id.fatigue_driving_layout, R.id.power_off_layout, R.id.low_external_power_layout, R.id.oily_timeout_layout};

    /** Opened as the device screens open it. */
    private CarSettingActivity open(String mcType, boolean f1, String dmsFlag) {
        // Only mcType, isF1Device and isShowDms change between tests. imei and hasFJc400sFlag are
        // fixed and reappear in tap's string, which shows they are passed on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSettingActivity.class)
                .putExtra("imei", "868120300000014").putExtra("isAdas", "0").putExtra("isShowDms", dmsFlag)
                .putExtra("hasFJc400sFlag", "2").putExtra("isF1Device", f1).putExtra("mcType", mcType);
        return launch(CarSettingActivity.class, intent);
    }

    /** The labels of the rows shown; a row's divider line must show or hide with it. */
    private static String shown(CarSettingActivity screen) {
        StringBuilder labels = new StringBuilder();
        for (int id : ROWS) {
            ViewGroup row = screen.findViewById(id);
            // The divider's id is the row's resource name plus _line, looked up at run time; a row
            // without a divider skips the check.
            View line = screen.findViewById(row.getResources().getIdentifier(
                    row.getResources().getResourceEntryName(id) + "_line", "id", screen.getPackageName()));
            if (line != null) {
                // The message is the row's resource name, so a failure shows which row's divider
                // does not match.
                assertEquals(row.getResources().getResourceEntryName(id), row.getVisibility(), line.getVisibility());
            }
            if (row.getVisibility() == View.VISIBLE) {
                // The label is the row's first child, and each label ends with a bar, so a screen
                // with no rows gives an empty string.
                labels.append(((TextView) row.getChildAt(0)).getText()).append('|');
            }
        }
        return labels.toString();
    }

    /** Taps a row: the screen it opens, its "page" and the device context passed on. */
    private static String tap(CarSettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The four booleans are joined without separators, in the order F1 and then the three
        // model flags. isF1Device defaults to true, so a missing extra would change the first
        // word.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("page") + " "
                + next.getStringExtra("imei") + " " + next.getStringExtra("hasFJc400sFlag") + " "
                + next.getStringExtra("mcType") + " " + next.getBooleanExtra("isF1Device", true)
                + next.getBooleanExtra("isJC450Device", false) + next.getBooleanExtra("isJC261Device", false)
                + next.getBooleanExtra("isJC261pDevice", false);
    }

    @Test
    public void eachRowOpensItsSettingsWithTheDevice() {
        CarSettingActivity screen = open("JC450", false, "1");
        assertEquals("Settings", screen.getNavigation().getNavTitle().getText().toString());
        // Every row carries this same device tail; page is null for rows that pass no page extra.
        // Here falsetruefalsefalse means not F1 with only the second model flag set.
        String device = " 868120300000014 2 JC450 falsetruefalsefalse";
        assertEquals(".remote.DriveBehaviorActivity null" + device, tap(screen, R.id.drive_behavior_layout));
        assertEquals(".remote.AlarmVideoSettingsActivity VIBRATION" + device, tap(screen, R.id.vibration_layout));
        assertEquals(".remote.AlarmVideoSettingsActivity SOS" + device, tap(screen, R.id.sos_layout));
        assertEquals(".remote.DMSSettingActivity null" + device, tap(screen, R.id.dms_setting_layout));
        assertEquals(".remote.ADASSettingActivity null" + device, tap(screen, R.id.adas_setting_layout));
        assertEquals(".remote.CollisionAlertActivity null" + device, tap(screen, R.id.collision_layout));

        // A second model with DMS off shows the rows the first lacked and sets the third model
        // flag instead.
        screen = open("JC261", false, "0");
        device = " 868120300000014 2 JC261 falsefalsetruefalse";
        assertEquals(".remote.FenceTimeActivity null" + device, tap(screen, R.id.fence_time_layout));
        assertEquals(".remote.AlarmVideoSettingsActivity FATIGUE_DRIVING" + device, tap(screen, R.id.fatigue_driving_layout));
        assertEquals(".remote.AlarmVideoSettingsActivity LOW_EXTERNAL_POWER" + device, tap(screen, R.id.low_external_power_layout));
        assertEquals(".remote.AlarmVideoSettingsActivity OILY_TIMEOUT" + device, tap(screen, R.id.oily_timeout_layout));

        // The F1 flag is the only difference between these two launches, and it shows in the first
        // boolean.
        screen = open("JC400", true, "0");
        assertEquals(".remote.AlarmVideoSettingsActivity SOS 868120300000014 2 JC400 truefalsefalsefalse",
                tap(screen, R.id.sos_layout));
        screen = open("JC400", false, "0");
        assertEquals(".remote.AlarmVideoSettingsActivity POWER_OFF 868120300000014 2 JC400 falsefalsefalsefalse",
                tap(screen, R.id.power_off_layout));
    }

    @Test
    public void theRowsShownDependOnTheModel() {
        String all = "Driving behaviour alarm|Vibration alarm|SOS alarm|Geofence timeout|";
        String power = "Fatigue driving|Power cut alarm|Low external power|Fuel supply timeout|";
        // With the DMS flag at 0, this model without F1 shows every row except DMS and ADAS. With
        // F1 and the DMS flag at 1, DMS appears and only one of the power rows stays.
        assertEquals(all + "Collision alarm|" + power, shown(open("JC400", false, "0")));
        assertEquals(all + "Driver monitoring (DMS)|Collision alarm|Low external power|", shown(open("JC400", true, "1")));
        assertEquals("Driving behaviour alarm|Vibration alarm|SOS alarm|Driver assistance (ADAS)|Collision alarm|",
                shown(open("JC450", false, "0")));
        // The last two models show only the DMS row when its flag is 1, and nothing when the flag
        // is null.
        assertEquals("Driver monitoring (DMS)|", shown(open("GT06N", false, "1")));
        assertEquals("", shown(open("VL802", false, null)));
        assertEquals("Driving behaviour alarm|Vibration alarm|SOS alarm|Collision alarm|Fatigue driving|Low external power|",
                shown(open("JC181", false, "0")));
        String jc261 = all + "Driver assistance (ADAS)|Collision alarm|Fatigue driving|Low external power|Fuel supply timeout|";
        // Both spellings of this model type give the same rows.
        assertEquals(jc261, shown(open("JC261", false, "0")));
        assertEquals(jc261, shown(open("JC261P", false, "0")));
    }

    @Test
    public void rightToLeftLanguagesTurnTheArrows() {
        assertEquals(0f, ((View) open("JC400", false, "0").findViewById(R.id.arrow1)).getRotation(), 0f);
        // Storing the Persian language code under FLAG before launch rotates the arrows 180
        // degrees; arrow1 and arrow11 are both checked.
        new SPUtil(RuntimeEnvironment.getApplication()).putString("FLAG", "fa");
        CarSettingActivity screen = open("JC400", false, "0");
        assertEquals(180f, ((View) screen.findViewById(R.id.arrow1)).getRotation(), 0f);
        assertEquals(180f, ((View) screen.findViewById(R.id.arrow11)).getRotation(), 0f);
    }
}
