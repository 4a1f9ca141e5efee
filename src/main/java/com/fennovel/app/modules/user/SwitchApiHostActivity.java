/*
 * Edits Constant.API_HOST in memory: the field shows the current value, and OK stores the trimmed
 * entry and closes the screen.
 */
package com.fennovel.app.modules.user;

import android.view.View;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Hidden screen (30 taps on the login logo) that sets the address of the tracking service.
 */
@ContentView(R.layout.activity_switch_api_host)
public class SwitchApiHostActivity extends BaseActivity {

    @ViewInject(R.id.api_host_edit)
    private EditText mHostEdit;

    @Override
    public void initNavigationBar() {
        mHostEdit.setText(Constant.API_HOST);
    }

    @OnClick(R.id.api_host_ok)
    public void onClick(View v) {
        String host = mHostEdit.getText().toString().trim();
        // A blank entry leaves the host unchanged and the screen open.
        if (host.isEmpty()) {
            return;
        }
        // Retrofit needs a base URL ending in "/". An entry without the slash gets one added; an
        // entry that already ends in "/" is stored as it is.
        Constant.API_HOST = host.endsWith("/") ? host : host + "/";
        finish();
    }
}
