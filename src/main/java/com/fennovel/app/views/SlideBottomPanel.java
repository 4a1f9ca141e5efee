/*
 * Shows and hides a bottom panel in two stages: the panel itself is the title stage, and a child
 * view found by id is the menu stage below it. A tap on the panel opens or closes only the menu,
 * while the screen shows and hides the title stage. Hiding the title closes the menu first, so the
 * menu is not reported open while the panel is gone. Each change is reported to the matching
 * listener, if one is set.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fennovel.app.R;

/**
 * The bottom panel of the home map. Its title part (the device's summary) shows when a device is
 * chosen; a tap on the panel opens or closes its menu part (main_home_foot_menu) below it.
 */
public class SlideBottomPanel extends FrameLayout {

    public interface OnSilideBottomPanelListener {
        void onSilideBottomPanel(boolean isShow);
    }

    public interface OnSlideBottomPanelTitleListiner {
        void onSlidBottomPanelTitleShow(int panelTop);

        void onSlidBottomPanelTitleHide();
    }

    /** The full height the panel's content wants, set by the screen. */
    public int mPanelHeight;
    private OnSilideBottomPanelListener mPanelListener;
    private OnSlideBottomPanelTitleListiner mTitleListener;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (isPanelShowing()) {
                hidePanel();
            } else {
                showPanel();
            }
        });
    }

    public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
        mPanelListener = listener;
    }

    public void setOnSlideBottomPanelTitleListiner(OnSlideBottomPanelTitleListiner listener) {
        mTitleListener = listener;
    }

    /**
     * Looked up by id on every call, so the menu must already be a child of this panel before any
     * show, hide or test runs.
     */
    private View menu() {
        return findViewById(R.id.main_home_foot_menu);
    }

    public boolean isPanelTitleShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isPanelShowing() {
        // The menu counts as showing only while the panel itself is visible, so a visible menu
        // inside a gone panel reads as closed.
        return isPanelTitleShowing() && menu().getVisibility() == VISIBLE;
    }

    public void showPanelTitle() {
        setVisibility(VISIBLE);
        if (mTitleListener != null) {
            // Passes the height from the last layout pass; nothing is measured here.
            mTitleListener.onSlidBottomPanelTitleShow(getHeight());
        }
    }

    public void hidePanelTitle() {
        // The menu is closed first, so the panel listener hears false before the title listener
        // hears the hide.
        hidePanel();
        setVisibility(GONE);
        if (mTitleListener != null) {
            mTitleListener.onSlidBottomPanelTitleHide();
        }
    }

    public void showPanel() {
        menu().setVisibility(VISIBLE);
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(true);
        }
    }

    public void hidePanel() {
        menu().setVisibility(GONE);
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(false);
        }
    }
}
