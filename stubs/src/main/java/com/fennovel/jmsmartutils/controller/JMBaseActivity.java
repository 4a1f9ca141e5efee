/*
 * Stand-in for the maker's jmsmartutils library (not served): the base activity that builds a
 * screen from its hooks. Inside onCreate it has the screen make its presenter, sets the screen's
 * root layout, shows the status bar in the screen's mode, then lets the screen set its listeners.
 * A screen that is a JMBaseView is its presenter's view, and the presenter follows its lifecycle.
 * The only top-bar type used is None, for which the library draws no bar of its own.
 */
package com.fennovel.jmsmartutils.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;

public abstract class JMBaseActivity extends FragmentActivity {

    protected abstract JMTopBarType getTopBarType();

    protected abstract JMStatusBarMode showBarStatus();

    /** The screen's presenter, or null when it has none. */
    protected abstract JMBasePresenter<JMBaseView> createPresenter();

    protected abstract int getRootLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JMBasePresenter<JMBaseView> presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((JMBaseView) this);
            getLifecycle().addObserver(presenter);
        }
        setContentView(getRootLayoutResID());
        if (showBarStatus() == JMStatusBarMode.Color) {
            setBarColor();
        }
        setListener();
    }

    /** Where a screen sets its click listeners; its views are there by then. */
    protected void setListener() {
    }

    protected void setBarColor() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Full screen: the status bar hidden (landscape video). */
    protected void setBarScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The top bar's back action: leaves the screen. */
    protected void onClickLeftCtv() {
        finish();
    }

    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }
}
