/*
 * Shows a centred hint, or a spinner in its place while loading. XListView sets the state and
 * shows or hides the whole footer.
 */
package com.f4c.base.framework.lenoveUI.component.PullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.f4c.base.framework.R;

/**
 * Footer of XListView: a hint text, and a spinner while more rows load.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    /**
     * Only STATE_LOADING shows the spinner; any other value, unknown ones included, shows the
     * hint.
     */
    public static final int STATE_LOADING = 2;

    private final TextView mHintView;
    private final ProgressBar mProgressBar;

    public XListViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding is 10 dp on each side, for example 30 px at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context);
        mHintView = new TextView(context);
        mHintView.setText(R.string.footer_hint_load_normal);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The footer starts out showing the hint.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mHintView.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
    }

    public void setHintText(String text) {
        mHintView.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so a hidden footer takes no room.
        setVisibility(GONE);
    }
}
