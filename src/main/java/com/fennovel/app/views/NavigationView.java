/*
 * Inflates view_navigation into the bar and keeps its parts so screens can set them. The bar
 * starts GONE and setNavTitle is the only call here that shows it, so a screen that never sets a
 * title has no bar. Back calls onBackPressed when the context is an Activity, and the right bar
 * holds the views a screen adds or clears.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * The title bar of a screen: back on the left, the title, an image and a menu text on the right,
 * and room for a screen's own views. It stays hidden until the screen gives it a title.
 */
public class NavigationView extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mNavTitle;
    private final ImageView mRightIv;
    private final TextView mRightButton;
    private final LinearLayout mRightBar;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation, this, true);
        mLeftView = findViewById(R.id.nav_left);
        mNavTitle = findViewById(R.id.nav_title);
        mRightIv = findViewById(R.id.nav_right_iv);
        mRightButton = findViewById(R.id.nav_right_button);
        mRightBar = findViewById(R.id.nav_right_bar);
        // Hidden from the start; setNavTitle is what makes it visible.
        setVisibility(GONE);
        mLeftView.setOnClickListener(v -> {
            // With a context that is not an Activity, such as a wrapper around one, tapping back
            // does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setNavTitle(String title) {
        mNavTitle.setText(title);
        setVisibility(VISIBLE);
    }

    /**
     * Returns the same TextView as getNavTitleView.
     */
    public TextView getNavTitle() {
        return mNavTitle;
    }

    public TextView getNavTitleView() {
        return mNavTitle;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public ImageView getRightIv() {
        return mRightIv;
    }

    public void setShowBackButton(boolean show) {
        // INVISIBLE keeps the back button's space so the title does not shift, while the right
        // image and button use GONE and give up theirs.
        mLeftView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setShowRightImage(boolean show) {
        mRightIv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightButton(boolean show) {
        mRightButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void clearRightBar() {
        // Lets a screen drop the views it added before adding others.
        mRightBar.removeAllViews();
    }

    public void addRightBar(View view) {
        mRightBar.addView(view);
    }

    public void setNavBackgroundImageRes(int resId) {
        // Sets the background of the whole bar, not just the title.
        setBackgroundResource(resId);
    }
}
