/*
 * Shows a plain page whose title is one of six localized alarm titles, chosen by the "page" extra;
 * any other value leaves the title view as the layout set it.
 */
package com.fennovel.app.remote;

import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Start-only screen here (opened from the car settings): it shows the title of the alarm its
 * "page" extra names.
 */
@ContentView(R.layout.activity_plain)
public class AlarmVideoSettingsActivity extends BaseActivity {

    @ViewInject(R.id.plain_title)
    private TextView mTitle;

    @Override
    public void initNavigationBar() {
        // String.valueOf turns a missing extra into the text "null", so the switch never receives
        // a null string, which would throw; "null" matches no case and leaves the title untouched.
        String page = String.valueOf(getIntent().getStringExtra("page"));
        // Each case matches an exact, case-sensitive name, so "sos" or "Sos" sets no title.
        switch (page) {
            case "VIBRATION":
                mTitle.setText(mLanguageUtil.getString("setting_vibration_alarm"));
                break;
            case "SOS":
                mTitle.setText(mLanguageUtil.getString("home_device_settins_sos_alert"));
                break;
            case "FATIGUE_DRIVING":
                mTitle.setText(mLanguageUtil.getString("fatigue_driving"));
                break;
            case "POWER_OFF":
                mTitle.setText(mLanguageUtil.getString("power_off_alert"));
                break;
            case "LOW_EXTERNAL_POWER":
                mTitle.setText(mLanguageUtil.getString("low_external_power_alert"));
                break;
            case "OILY_TIMEOUT":
                mTitle.setText(mLanguageUtil.getString("oil_sense_timeout"));
                break;
        }
    }
}
