/*
 * A TextView that adds nothing of its own. Each of its three constructors only passes its
 * arguments on, and the two-argument one is the one used when it is inflated from a layout.
 */
package com.f4c.base.framework.lenoveUI.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView for figures and labels in layouts.
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
