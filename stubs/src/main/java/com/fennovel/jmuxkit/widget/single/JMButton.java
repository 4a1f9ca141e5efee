/*
 * Stand-in for the maker's jmuxkit library (not served): its styled button, a plain Button here.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JMButton extends Button {

    public JMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
