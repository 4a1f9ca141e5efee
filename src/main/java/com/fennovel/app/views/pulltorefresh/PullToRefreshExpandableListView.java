/*
 * Supplies an ExpandableListView to the pull-to-refresh base, with a header row whose inner view
 * is shown only while a reload from the top runs.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.fennovel.app.R;

/**
 * An ExpandableListView that reloads on a pull.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    private View mHeader;

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        ExpandableListView listView = new ExpandableListView(context);
        View frame = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, listView, false);
        // Assigned while the base constructor runs; the field has no initializer, so this value is
        // kept afterwards.
        mHeader = frame.findViewById(R.id.refresh_header);
        // Not selectable, and added first, so it is the list's top row.
        listView.addHeaderView(frame, null, false);
        // null removes each group's default expand arrow.
        listView.setGroupIndicator(null);
        return listView;
    }

    @Override
    protected void showHeader(boolean show) {
        mHeader.setVisibility(show ? VISIBLE : GONE);
    }
}
