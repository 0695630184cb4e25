/*
 * The header's height lives in its layout params and starts at 0, so XListView opens and closes it
 * by setting that height. setState shows the spinner only while a refresh runs.
 */
package com.f4c.base.framework.lenoveUI.component.PullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of XListView: a hint text and a spinner; its visible height follows the pull.
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final TextView mHintTextView;
    private final ProgressBar mProgressBar;

    public XListViewHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mHintTextView = new TextView(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mHintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The params are of AbsListView's type because the view is added as a list header; a
        // height of 0 keeps it closed until a pull.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // Only the spinner changes, so STATE_NORMAL and STATE_READY look the same, and the hint
        // text is left untouched.
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        mHintTextView.setTextColor(color);
    }

    public void setVisibleHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Negative heights become 0, so an upward drag can't close it further than shut.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // This is the height last set in the params, not the measured height.
        return getLayoutParams().height;
    }
}
