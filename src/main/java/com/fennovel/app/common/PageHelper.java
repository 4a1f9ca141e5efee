package com.fennovel.app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pages a time-ordered list backwards in windows of PAGE_DAYS days: the first page ends now, each
 * further one ends where the loaded ones begin.
 */
public class PageHelper {

    public interface OnPageHelperListener {
        /** Loads the entries after startTime up to endTime, both "yyyy-MM-dd HH:mm:ss". */
        void getNetData(String startTime, String endTime);
    }

    public static final int PAGE_DAYS = 7;
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private static final long PAGE_MILLIS = PAGE_DAYS * 24L * 3600 * 1000;

    private OnPageHelperListener mListener;
    private long mEnd;
    private int mLoaded;

    public void setOnPageHelperListener(OnPageHelperListener listener) {
        mListener = listener;
    }

    /** Starts again from now and asks for the first page. */
    public void firstPage() {
        // The end is fixed here, so pages do not shift as time passes.
        mEnd = System.currentTimeMillis();
        mLoaded = 0;
        loadPage();
    }

    /** Asks for the page after the loaded ones (again, when it failed). */
    public void loadPage() {
        // With mLoaded 1, the window runs from 14 days before mEnd to 7 days before it.
        long end = mEnd - mLoaded * PAGE_MILLIS;
        // setOnPageHelperListener must come before the first page.
        mListener.getNetData(format(end - PAGE_MILLIS), format(end));
    }

    /** The page asked for has arrived, with entries or empty: the next request asks for the one before it. */
    public void pageLoaded() {
        // Only this moves the window back; calling loadPage without it asks for the same window
        // again.
        mLoaded++;
    }

    private static String format(long time) {
        // A new format per call, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
