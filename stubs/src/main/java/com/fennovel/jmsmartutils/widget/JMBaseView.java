/*
 * Stand-in for the maker's jmsmartutils library (not served): a View built from hooks. The
 * constructor reads the view's attributes (getAttrs) into initAttr, then runs initView,
 * processLogic and setListener.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public abstract class JMBaseView extends View {

    public JMBaseView(Context context) {
        this(context, null);
    }

    public JMBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, getAttrs(), defStyleAttr, 0);
        initAttr(array);
        array.recycle();
        initView();
        processLogic();
        setListener();
    }

    protected abstract int[] getAttrs();

    protected abstract void initAttr(TypedArray array);

    protected abstract void initView();

    protected abstract void processLogic();

    protected abstract void setListener();
}
