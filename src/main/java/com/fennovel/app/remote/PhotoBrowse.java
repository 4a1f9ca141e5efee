package com.fennovel.app.remote;

import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Start-only screen here: it shows its title.
 */
@ContentView(R.layout.activity_plain)
public class PhotoBrowse extends BaseActivity {

    @ViewInject(R.id.plain_title)
    private TextView mTitle;

    @Override
    public void initNavigationBar() {
        mTitle.setText(mLanguageUtil.getString("common_photo"));
    }
}
