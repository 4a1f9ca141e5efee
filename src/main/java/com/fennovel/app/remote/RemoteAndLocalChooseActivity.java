package com.fennovel.app.remote;

import android.content.Intent;
import android.widget.RadioGroup;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Choice of the media the media center shows: remote ("1") or local ("2"), the current one ticked
 * (extra "flag"). Returns RESULT_OK with the chosen one in "flag".
 */
@ContentView(R.layout.activity_remote_local_choose)
public class RemoteAndLocalChooseActivity extends BaseActivity {

    @ViewInject(R.id.media_place_group)
    private RadioGroup mGroup;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("media_place_title"));
        // The box is ticked before the listener is set, so the start tick does not close the
        // screen. Anything but "2" ticks remote.
        mGroup.check("2".equals(getIntent().getStringExtra("flag")) ? R.id.media_place_local : R.id.media_place_remote);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any change of tick returns the choice and closes the screen at once.
            setResult(RESULT_OK, new Intent().putExtra("flag", checkedId == R.id.media_place_local ? "2" : "1"));
            finish();
        });
    }
}
