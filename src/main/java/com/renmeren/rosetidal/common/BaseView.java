/*
 * Base for custom RelativeLayout views: each constructor stores the context and then calls the
 * subclass's init.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseView extends RelativeLayout {

    private Context mContext;

    public BaseView(Context context) {
        super(context);
        onBaseInit(context);

    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onBaseInit(context);
    }


    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onBaseInit(context);

    }

    private void onBaseInit(Context context) {
        mContext = context;
        // init runs inside the superclass constructor, before the subclass's own field
        // initializers and constructor body, so those fields are not yet set here.
        init();

    }


    protected abstract void init();
}
