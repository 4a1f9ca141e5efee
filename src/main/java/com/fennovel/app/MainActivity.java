package com.fennovel.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.common.greendao.PingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.service.AssistProcessService;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen: its pages (the home map, the device list) above, the bottom bar that switches
 * them below. A page stays alive while another is shown; it hears its key events. It lives through
 * the session: it renews an expired one and sends the stored ping rows.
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
    /** The ping rows being sent. */
    private List<PingBean> mPingRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, which already restores saved pages.
        mShareHelper = new ShareHelper(this);
        super.onCreate(savedInstanceState);
        // RadioGroup.check reports a change twice; the page changes once per tab.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != mShownTab) {
                mShownTab = checkedId;
                showPage(checkedId == R.id.main_tab_home ? HomeFragment.class : ListFragment.class);
            }
        });
        // Only a fresh start checks the first tab; on a restore the fragment manager brings the
        // pages back.
        if (savedInstanceState == null) {
            mRadioGroup.check(R.id.main_tab_home);
        }
        // Registered for the activity's whole life, including while it is in the background;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Login answers count only when their caller is "MainActivity.autoLogin", so the login
     * screen's own answers are ignored here.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals("autoLogin")) {
            autoLogin();
        } else if (model.flag.equals(C.message.getSuccessFlag("reg_login")) && "MainActivity.autoLogin".equals(model.caller)) {
            PackageModel data = model.getData();
            // A renewal succeeds only with code 0 and a record; any other answer ends the session.
            if (data != null && data.code == 0 && !data.isNullRecord) {
                GlobalData.setUser((UserInfo) data.getData());
                SharedPre.getInstance(this).saveUserInfo(GlobalData.getUser());
                AssistProcessService.isAutoLogining = false;
                // Copied and cleared before resending, so a resent request that is queued again
                // goes into the emptied list rather than the one being walked.
                List<Map<String, Object>> queued = new ArrayList<>(AssistProcessService.mAllmethodList);
                AssistProcessService.mAllmethodList.clear();
                for (Map<String, Object> request : queued) {
                    mSProxy.connectMethod((String) request.get("methodname"), (String) request.get("caller"), (Map) request.get("parameter"));
                }
            } else {
                endSession();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login")) && "MainActivity.autoLogin".equals(model.caller)) {
            endSession();
        } else if (model.flag.equals("handlerPingData")) {
            reqAddSuggestion();
        } else if (model.flag.equals(C.message.getSuccessFlag("AddSuggestion")) && "MainActivity.reqAddSuggestion".equals(model.caller)) {
            // Only the rows sent are deleted, and only on code 0; otherwise they stay for the next
            // send.
            if (model.getCode() == 0) {
                DaoUtilsStore.getInstance().getPingBeanUtils().deleteMultiple(mPingRows);
                DaoUtilsStore.getInstance().setType(0);
            }
        }
    }

    /** Logs in again with the saved account and password, as the login screen does. */
    private void autoLogin() {
        SharedPre sp = SharedPre.getInstance(this);
        try {
            // Any failure to encrypt ends the session, as a refused renewal does.
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("reg_login", des.encrypt(sp.getAccount()), des.encrypt(sp.getUserPswd()));
        } catch (Exception e) {
            e.printStackTrace();
            endSession();
        }
    }

    /** A refused renewal: the queued requests are dropped and the login screen replaces the app. */
    private void endSession() {
        // Clears the flag and the queue so that no request waits on a renewal that will not come.
        AssistProcessService.isAutoLogining = false;
        AssistProcessService.mAllmethodList.clear();
        EventBusModel.sessionOverdue();
    }

    /** Sends the stored ping rows; they are deleted once the service has them. */
    private void reqAddSuggestion() {
        DaoUtilsStore.getInstance().setType(AssistProcessService.UPLOAD_ADD_SUGGESTION);
        // The rows are kept so that only these are deleted on success; rows stored after this
        // query wait for the next send.
        mPingRows = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll();
        mSProxy.Method("AddSuggestion", new Gson().toJson(mPingRows));
    }

    /**
     * Pages are hidden, not removed, so each keeps its state; the class name is the tag that finds
     * a page again.
     */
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
                // Needs a public no-argument constructor; otherwise this ends in
                // IllegalStateException.
                mShownPage = page.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            transaction.add(R.id.main_content, mShownPage, page.getName());
        }
        // commitNow applies the change at once, so a second call right after finds the page by its
        // tag instead of adding it twice.
        transaction.commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page that returns true keeps the key from the activity, including back.
        if (mShownPage != null && mShownPage.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
