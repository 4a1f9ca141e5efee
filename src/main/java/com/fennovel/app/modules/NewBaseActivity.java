package com.fennovel.app.modules;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the screens built on the jmsmartutils activity: the request proxy, texts, the
 * navigation bar above the screen's root layout, view injection, toasts and the loading view's
 * error text. The root layout is set, injected and its bar set up inside super.onCreate.
 */
public abstract class NewBaseActivity extends JMBaseActivity {

    protected ServiceProcessProxy mSProxy;
    protected LanguageUtil mLanguageUtil;
    protected NavigationView mNavigation;
    protected WaitProgressDialog mProgressDialog = new WaitProgressDialog();
    private LoadingView mBaseLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the layout, injection and initNavigationBar run
        // inside it and may use these.
        mLanguageUtil = LanguageUtil.getInstance();
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the layout below the navigation bar, injects the screen's views and sets up its bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        mNavigation = findViewById(R.id.base_navigation);
        // Inflated into base_content, so the root's layout_ attributes apply.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
        // Injecting against the decor view finds views in both the bar and the screen's layout.
        // This must come after the inflate.
        ViewUtils.inject(this, getWindow().getDecorView());
        // Runs after injection, so subclasses can use mNavigation and their injected views here.
        initNavigationBar();
    }

    public void initNavigationBar() {
    }

    public NavigationView getNavigation() {
        return mNavigation;
    }

    /**
     * The screens have no swipe-back gesture here, so there is nothing to turn on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    public void showProgressDialog(String msg) {
        // Never cancelable; only closeProgressDialog removes it.
        mProgressDialog.show(this, msg, false);
    }

    public void closeProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Tells the user why a request failed (the failure code travels in the event's json); the
     * loading view given to setBaseLoadingView shows that reason at its next network error.
     */
    public void handlerFailureFlag(EventBusModel model) {
        String msg = RetCode.getFailureMsg(this, model);
        if (mBaseLoadingView != null) {
            mBaseLoadingView.setNetworkErrorText(msg);
        }
        showToast(msg);
    }

    public void setBaseLoadingView(LoadingView loadingView) {
        mBaseLoadingView = loadingView;
    }
}
