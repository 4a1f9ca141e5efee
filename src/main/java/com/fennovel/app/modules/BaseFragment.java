package com.fennovel.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennovel.app.MainActivity;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;

/**
 * Base of the app's fragments: the request proxy, texts, toasts, screen starts and the loading
 * view's error text. A fragment registers itself with EventBus when it wants replies.
 */
public abstract class BaseFragment extends Fragment {

    protected ServiceProcessProxy mSProxy;
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private LoadingView mBaseLoadingView;

    public BaseFragment() {
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNavigationBar() {
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public View findViewById(int id) {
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
        showToast(RetCode.getFailureMsg(getActivity(), model));
    }

    public void setBaseLoadingView(LoadingView loadingView) {
        mBaseLoadingView = loadingView;
    }

    public void updateNetworkErrorText(EventBusModel model) {
        updateNetworkErrorText(mBaseLoadingView, model);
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
