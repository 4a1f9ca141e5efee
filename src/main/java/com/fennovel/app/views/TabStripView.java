/*
 * Builds a horizontal row of equal-width text tabs from a list of strings and tracks the chosen
 * one by index. A tap recolours the tabs and then tells the listener. select() recolours without
 * notifying, so setTabs() starts with the first tab chosen silently.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;

/**
 * A row of tabs with texts the page can change; the chosen one is highlighted.
 */
public class TabStripView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private OnTabSelectedListener mListener;
    /**
     * -1 until setTabs() runs; after that it is whatever index was last passed to select().
     */
    private int mSelected = -1;

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String... texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Copied into a final local so each lambda keeps its own index: the third tab reports
            // 2.
            int index = i;
            tab.setOnClickListener(v -> {
                select(index);
                if (mListener != null) {
                    mListener.onTabSelected(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three tabs each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setTabText(int index, String text) {
        ((TextView) getChildAt(index)).setText(text);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * Highlights a tab without telling the listener.
     */
    public void select(int index) {
        mSelected = index;
        // An index outside the range, such as -1, leaves every tab in the plain colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.blue_new : R.color.common_text_color));
        }
    }
}
