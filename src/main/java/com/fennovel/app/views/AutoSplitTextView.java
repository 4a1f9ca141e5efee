package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for messages that wrap over several lines.
 */
public class AutoSplitTextView extends TextView {

    /**
     * Only the XML constructor exists, so it is built from layouts.
     */
    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
