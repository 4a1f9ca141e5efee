package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * One row of a settings-like list: a title on the left and a value (hint) on the right.
 */
public class JMRelativeListLayout extends RelativeLayout {

    private final TextView mTitle;
    private final TextView mHint;

    public JMRelativeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view as root, so the layout's views become this row's children. Both
        // ids must be in the layout, or the setters below throw.
        LayoutInflater.from(context).inflate(R.layout.view_jm_relative_list, this, true);
        mTitle = findViewById(R.id.jm_list_title);
        mHint = findViewById(R.id.jm_list_hint);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setHint(String hint) {
        mHint.setText(hint);
    }
}
