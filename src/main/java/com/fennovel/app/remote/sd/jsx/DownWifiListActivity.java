package com.fennovel.app.remote.sd.jsx;

import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Start-only screen here (the camera SDK's transfer list): it shows its title.
 */
@ContentView(R.layout.activity_plain)
public class DownWifiListActivity extends BaseActivity {

    @ViewInject(R.id.plain_title)
    private TextView mTitle;

    /**
     * The title is looked up by key in the app's language table, not taken from string resources.
     */
    @Override
    public void initNavigationBar() {
        mTitle.setText(mLanguageUtil.getString("remote_sync_transmit_list"));
    }
}
