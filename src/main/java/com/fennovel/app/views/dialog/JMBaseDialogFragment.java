/*
 * Template for the app's dialog fragments. The base calls the subclass hooks at fixed lifecycle
 * points: the theme in onCreate, inflation and view binding in onCreateView, and window sizing in
 * onStart. It forwards the framework's dismiss and cancel callbacks to abstract hooks that take
 * this fragment. The activity given to the constructor is used only by show().
 */
package com.fennovel.app.views.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialogs: a subclass names its layout and theme, binds its views in initView
 * and sizes its window in setWindowStyle.
 */
public abstract class JMBaseDialogFragment extends DialogFragment {

    /**
     * Null when the no-argument constructor is used, and show() reads it.
     */
    private FragmentActivity mActivity;
    private View mRootView;

    public JMBaseDialogFragment() {
    }

    public JMBaseDialogFragment(FragmentActivity activity) {
        mActivity = activity;
    }

    public abstract void setWindowStyle(Window window);

    public abstract int bindLayout();

    public abstract int bindTheme();

    public abstract void initView(JMBaseDialogFragment dialog, View view);

    public abstract void onDismiss(JMBaseDialogFragment dialog);

    public abstract void onCancel(JMBaseDialogFragment dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, bindTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(bindLayout(), container, false);
        initView(this, mRootView);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Sized in onStart, once the dialog and its window exist, so the layout given here
            // applies to the shown window.
            setWindowStyle(getDialog().getWindow());
        }
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        // Uses the root inflated in onCreateView, so this overload only works after that call.
        setOnClick(mRootView.findViewById(id), listener);
    }

    /**
     * Safe when the dialog is not shown (never shown, or dismissed already).
     */
    @Override
    public void dismiss() {
        // isAdded() is false before show() commits or after removal, so the call is skipped then.
        if (isAdded()) {
            super.dismiss();
        }
    }

    public void show() {
        // The class's simple name serves as the fragment tag.
        show(mActivity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Overload resolution picks the abstract hook taking a JMBaseDialogFragment, so this does
        // not call itself.
        onDismiss(this);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel(this);
    }
}
