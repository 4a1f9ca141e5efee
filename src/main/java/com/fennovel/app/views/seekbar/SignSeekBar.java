package com.fennovel.app.views.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar for a length in seconds.
 */
public class SignSeekBar extends SeekBar {

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
