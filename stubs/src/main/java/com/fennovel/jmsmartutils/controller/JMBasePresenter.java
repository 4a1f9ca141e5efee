/*
 * Stand-in for the maker's jmsmartutils library (not served): the base of a screen's presenter,
 * made by the screen in JMBaseActivity.createPresenter(). It follows the screen's lifecycle and
 * holds its view until the screen is destroyed.
 */
package com.fennovel.jmsmartutils.controller;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

public abstract class JMBasePresenter<V extends JMBaseView> implements DefaultLifecycleObserver {

    private WeakReference<V> mView;

    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }

    /** The screen, or null once it is destroyed. */
    public V get() {
        return mView == null ? null : mView.get();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        mView = null;
    }
}
