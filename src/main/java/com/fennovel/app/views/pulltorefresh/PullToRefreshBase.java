package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A list that reloads when it is pulled down at its top, or pulled up at its end. The pull is a
 * drag of at least a fifth of the view's height; the listener runs when the finger lifts.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mFooterShown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context);
        // The inner list takes android.R.id.list as its id.
        mRefreshableView.setId(android.R.id.list);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** Shows or hides the row that tells a reload from the top is running. */
    protected abstract void showHeader(boolean show);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** True while the reload running was asked for from the end of the list. */
    public boolean isFooterShown() {
        return mFooterShown;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Call when the reload is done; until then no other pull starts.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mFooterShown = false;
        showHeader(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down point is kept here because a child may take the touch, and onTouchEvent
            // then never sees the down.
            mDownY = event.getY();
            return false;
        }
        // The touch is taken from the list only once a move passes the slop in a direction the
        // mode and list position allow.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            // True keeps the rest of the gesture coming to this view.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(event.getY() - mDownY);
            // The drag must be at least a fifth of the height, e.g. 200 px on a 1000 px view; a
            // running reload blocks another.
            if (direction != 0 && Math.abs(event.getY() - mDownY) >= getHeight() / 5f && !mRefreshing) {
                mRefreshing = true;
                // A pull up marks the footer; only a pull down shows the header.
                mFooterShown = direction < 0;
                showHeader(direction > 0);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, 0 when the mode allows neither. */
    private int pullDirection(float dy) {
        // Moves within the touch slop count as no pull.
        if (Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return 0;
        }
        boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
        boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
        if (dy > 0 && start && isAtTop()) {
            return 1;
        }
        if (dy < 0 && end && isAtEnd()) {
            return -1;
        }
        return 0;
    }

    private boolean isAtTop() {
        View first = mRefreshableView.getChildAt(0);
        // An empty list counts as at the top; otherwise the first row must be fully shown below
        // the padding.
        return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
    }

    private boolean isAtEnd() {
        int count = mRefreshableView.getCount();
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // An empty list counts as at the end; otherwise the last row must be shown and end above
        // the bottom padding.
        return last == null || (mRefreshableView.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
    }
}
