package com.fennovel.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.ListFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The main screen: its pages (the home map, the device list) above, the bottom bar that switches
 * them below. A page stays alive while another is shown; it hears its key events.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * The bottom bar; list screens hide it while the user picks devices.
     */
    @ViewInject(R.id.main_radio_group)
    public static RadioGroup mRadioGroup;

    /** The share window the home map's panel opens. */
    public ShareHelper mShareHelper;

    private int mShownTab;
    private BaseFragment mShownPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mShareHelper = new ShareHelper(this);
        super.onCreate(savedInstanceState);
        // RadioGroup.check reports a change twice; the page changes once per tab.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != mShownTab) {
                mShownTab = checkedId;
                showPage(checkedId == R.id.main_tab_home ? HomeFragment.class : ListFragment.class);
            }
        });
        if (savedInstanceState == null) {
            mRadioGroup.check(R.id.main_tab_home);
        }
    }

    private void showPage(Class<? extends BaseFragment> page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mShownPage != null) {
            transaction.hide(mShownPage);
        }
        Fragment existing = getSupportFragmentManager().findFragmentByTag(page.getName());
        if (existing != null) {
            transaction.show(existing);
            mShownPage = (BaseFragment) existing;
        } else {
            try {
                mShownPage = page.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            transaction.add(R.id.main_content, mShownPage, page.getName());
        }
        transaction.commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mShownPage != null && mShownPage.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
