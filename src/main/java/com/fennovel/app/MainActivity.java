package com.fennovel.app;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The main screen: its pages above, the bottom bar that switches them below.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * The bottom bar; list screens hide it while the user picks devices.
     */
    @ViewInject(R.id.main_radio_group)
    public static RadioGroup mRadioGroup;

    private int mShownTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RadioGroup.check reports a change twice; the page changes once per tab.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == mShownTab) {
                return;
            }
            mShownTab = checkedId;
            if (checkedId == R.id.main_tab_list) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new ListFragment()).commit();
            }
        });
        if (savedInstanceState == null) {
            mRadioGroup.check(R.id.main_tab_list);
        }
    }
}
