package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennovel.app.R;

/**
 * A ListView that reloads on a pull. Its first row is the reload header, so adapter positions in
 * item clicks are one more than the data's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View mHeader;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        View frame = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, listView, false);
        mHeader = frame.findViewById(R.id.refresh_header);
        // The header is added when the list is created, before any adapter, and is not selectable.
        listView.addHeaderView(frame, null, false);
        return listView;
    }

    @Override
    protected void showHeader(boolean show) {
        // Hides only the inner view; the row stays, so positions keep their offset of one.
        mHeader.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Positions given to the listener count the header row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
