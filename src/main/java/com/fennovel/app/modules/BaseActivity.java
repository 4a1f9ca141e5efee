/*
 * Gives every screen a shared setup in onCreate: the text helper, the request proxy, an image
 * helper and xUtils view injection, followed by the initNavigationBar hook. setContentView puts
 * each screen's layout into a common frame that holds the navigation bar, so getNavigation returns
 * null until a layout is set. A failed request ends up as a toast or as the error text of a
 * registered loading view, both worded by RetCode.getFailureMsg from the event.
 */
package com.fennovel.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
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
    /**
     * Created with the activity, so show and dismiss act on this screen's one dialog.
     */
    protected WaitProgressDialog mProgressDialog = new WaitProgressDialog();
    protected NavigationView mNavigation;
    protected ImageHelper mImageHelper;
    /**
     * Null until setBaseLoadingView is called; until then updateNetworkErrorText does nothing.
     */
    private LoadingView mBaseLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguageUtil = LanguageUtil.getInstance();
        try {
            // If the proxy cannot be obtained, the error is only printed and mSProxy stays null,
            // so subclasses cannot count on it being set.
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built through the overridable getImageLoaderHelper, so a subclass can supply its own
        // helper.
        mImageHelper = getImageLoaderHelper();
        ViewUtils.inject(this);
        // Called last, after injection, so a subclass override sees the injected fields.
        initNavigationBar();
    }

    /**
     * Empty here; subclasses may override it, since onCreate calls it.
     */
    public void initNavigationBar() {
    }

    /**
     * The screens have no swipe-back gesture here, so there is nothing to turn on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    protected void setBarColor() {
        // The changeStatusBarDarkFont hook runs between setup and init, so a subclass's choice is
        // in place when init applies the bar settings.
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

    public void showToast(String msg, int duration) {
        ToastUtil.showToast(this, msg, duration);
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        mProgressDialog.show(this, msg, cancelable);
    }

    public void closeProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Tells the user why a request failed; the failure code travels in the event's json.
     */
    public void handlerFailureFlag(EventBusModel model) {
        showToast(RetCode.getFailureMsg(this, model));
    }

    /**
     * The loading view whose network error tells the reason of a failed request.
     */
    public void setBaseLoadingView(LoadingView loadingView) {
        mBaseLoadingView = loadingView;
    }

    public void updateNetworkErrorText(EventBusModel model) {
        if (mBaseLoadingView != null) {
            mBaseLoadingView.setNetworkErrorText(RetCode.getFailureMsg(this, model));
        }
    }

    public NavigationView getNavigation() {
        return mNavigation;
    }

    public View getLayout(int layoutId) {
        // Inflated without a parent; setContentView(View) attaches the view later.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    /**
     * Shows the screen's layout below the navigation bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayout(layoutResID));
    }

    @Override
    public void setContentView(View view) {
        // Sets the shared frame first, then adds the screen's view into its base_content
        // container; mNavigation is looked up in that frame.
        super.setContentView(R.layout.activity_base);
        mNavigation = findViewById(R.id.base_navigation);
        ((ViewGroup) findViewById(R.id.base_content)).addView(view);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the screen for a result with this request code; a negative code asks for none.
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
