package com.fennovel.app;

import android.widget.RadioGroup;

import com.fennovel.app.modules.BaseActivity;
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
}
