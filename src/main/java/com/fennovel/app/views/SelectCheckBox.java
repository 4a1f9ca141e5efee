package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that a tap does not tick: the screen decides, in its click listener, what is checked.
 */
public class SelectCheckBox extends CheckBox {

    public SelectCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty so a tap never changes the state; only setChecked from code does.
     */
    @Override
    public void toggle() {
    }
}
