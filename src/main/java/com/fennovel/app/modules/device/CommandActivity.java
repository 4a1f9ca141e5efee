/*
 * Hosts the instruction log page: the screen's container holds a MineCommandFragmentOffline, and
 * the navigation bar shows the commands title.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * The commands screen: shows the instruction log (MineCommandFragmentOffline).
 */
@ContentView(R.layout.activity_command)
public class CommandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.command_container, new MineCommandFragmentOffline()).commit();
        }
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("main_list_commond"));
    }
}
