package com.fennovel.app.modules;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.WaitProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's screens: the request proxy, texts, view injection, toasts and the progress
 * dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected ServiceProcessProxy mSProxy;
    protected LanguageUtil mLanguageUtil;
    protected WaitProgressDialog mProgressDialog = new WaitProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguageUtil = LanguageUtil.getInstance();
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.inject(this);
        initNavigationBar();
    }

    public void initNavigationBar() {
    }

    /**
     * The screens have no swipe-back gesture here, so there is nothing to turn on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    protected void setBarColor() {
        ImmersionBar immersionBar = ImmersionBar.with(this).statusBarColor(R.color.common_white).fitsSystemWindows(true);
        changeStatusBarDarkFont(immersionBar);
        immersionBar.init();
    }

    protected void changeStatusBarDarkFont(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true);
    }

    public ImageHelper getImageLoaderHelper() {
        return new ImageHelper(this);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showProgressDialog(String msg) {
        mProgressDialog.show(this, msg, false);
    }

    public void closeProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Tells the user why a request failed; the failure code travels in the event's json.
     */
    public void handlerFailureFlag(EventBusModel model) {
        int code;
        try {
            code = Integer.parseInt(model.json);
        } catch (NumberFormatException e) {
            code = -1;
        }
        showToast(RetCode.getCodeMsg(this, code));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
