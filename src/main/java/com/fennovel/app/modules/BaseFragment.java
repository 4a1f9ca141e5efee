package com.fennovel.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fennovel.app.MainActivity;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's fragments: the request proxy, texts, toasts, screen starts and the loading
 * view's error text. A fragment registers itself with EventBus when it wants replies.
 */
public abstract class BaseFragment extends Fragment {

    protected ServiceProcessProxy mSProxy;
    /**
     * Set at construction, so the texts are there before any lifecycle call.
     */
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /** The kind of the last request failure (the pipeline's isDataError), 0 while none. */
    protected int isDataError;
    private LoadingView mBaseLoadingView;

    public BaseFragment() {
        try {
            // The constructor also runs when the system recreates the fragment. A failure is only
            // logged, and mSProxy then stays null.
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNavigationBar() {
    }

    /** How the host shows the status bar over this page. */
    protected JMStatusBarMode showBarStatus() {
        // Subclasses override this for another mode.
        return JMStatusBarMode.Color;
    }

    /** Binds the page's @ViewInject views and @OnClick handlers. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass overriding onViewCreated must call super, or its @ViewInject fields stay
        // null.
        ViewUtils.inject(this, view);
    }

    public NavigationView getNavigation() {
        // Holds only while the host is a BaseActivity; otherwise the cast throws.
        return ((BaseActivity) getActivity()).getNavigation();
    }

    /** Moves the view below the status bar, for pages drawn under it. */
    public void setTitleBarMarginTop(View view) {
        // The id is 0 when the platform has no such dimen, and the margin is then 0. The view's
        // layout params must be MarginLayoutParams.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        view.setLayoutParams(params);
    }

    public void log(String msg) {
        LogUtil.e(getClass().getSimpleName(), msg);
    }

    public MainActivity getMainActivity() {
        // Holds only while the host is a MainActivity.
        return (MainActivity) getActivity();
    }

    public View findViewById(int id) {
        // Works only while the fragment has a view, from onCreateView to onDestroyView.
        return getView().findViewById(id);
    }

    /**
     * The host passes its key events on; true when the fragment used the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    public void handlerFailureFlag(EventBusModel model) {
        // The kind is kept so the page can act on it after the toast.
        isDataError = model.isDataError;
        showToast(RetCode.getFailureMsg(getActivity(), model));
    }

    /** Tells the user the kind of failure; the event, when there is one, is not needed for it. */
    public void handlerFailureFlag(int dataError, EventBusModel model) {
        // The model may be null, because only the kind is read.
        showToast(failureText(dataError));
    }

    /**
     * Kinds 0 to 4 have their own text; any other value, negative ones included, shows the
     * weak-network text.
     */
    private String failureText(int dataError) {
        switch (dataError) {
            case 0:
                return RetCode.getCodeMsg(getActivity(), 405);
            case 1:
                return mLanguageUtil.getString("protocol_data_load_fail");
            case 2:
                return mLanguageUtil.getString("network_error_server");
            case 3:
                return RetCode.getCodeMsg(getActivity(), 1000);
            case 4:
                return RetCode.getCodeMsg(getActivity(), 400);
            default:
                return mLanguageUtil.getString("network_error_weak");
        }
    }

    public void setBaseLoadingView(LoadingView loadingView) {
        mBaseLoadingView = loadingView;
    }

    public void updateNetworkErrorText(EventBusModel model) {
        // Does nothing while no loading view has been given.
        updateNetworkErrorText(mBaseLoadingView, model);
    }

    public void updateNetworkErrorText(LoadingView loadingView, int dataError) {
        if (loadingView != null) {
            loadingView.setNetworkErrorText(failureText(dataError));
        }
    }

    public void updateNetworkErrorText(LoadingView loadingView, EventBusModel model) {
        if (loadingView != null) {
            loadingView.setNetworkErrorText(RetCode.getFailureMsg(getActivity(), model));
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    public void startActivity(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }
}
