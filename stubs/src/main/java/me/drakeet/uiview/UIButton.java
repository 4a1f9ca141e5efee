/*
 * Stand-in for drakeet's UIView UIButton (not served): a plain Button.
 */
package me.drakeet.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UIButton extends Button {

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
