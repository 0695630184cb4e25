/*
 * Pull-to-refresh container. It inserts a header as child 0, expects the ListView at child 1, and
 * hides the header with a negative top margin equal to its height. It watches touches on the list:
 * when the list is at its top, a downward drag moves the header by distance times speed. Releasing
 * after the header's margin has passed 0 enters the refreshing state and runs the listener on a
 * new thread. The caller ends the cycle with finishRefreshing or finishRefreshingWithError, and
 * the update methods post to the main looper so they can be called from that thread.
 */
package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新控件: a vertical LinearLayout whose first child is a header built here (state text and a
 * progress bar, hidden above the top) and whose next child is the ListView from the layout.
 * Pulling the list down from its top past the header height starts a refresh; the listener runs
 * off the UI thread, callers post back with runOnUiThread. finishRefreshing stores the time under
 * "updated_at" + id.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    private static final int STATUS_PULL_TO_REFRESH = 0;//下拉状态
    private static final int STATUS_RELEASE_TO_REFRESH = 1;//释放立即刷新状态
    private static final int STATUS_REFRESHING = 2;//正在刷新状态
    private static final int STATUS_REFRESH_FINISHED = 3;//刷新完成或未刷新状态

    private static final String UPDATED_AT = "updated_at";

    private PullToRefreshListener mListener;
    private SharedPreferences preferences;
    private LinearLayout header;
    private TextView description;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * The header's own layout params; setting topMargin and reapplying them is how the header
     * moves.
     */
    private MarginLayoutParams headerLayoutParams;
    /**
     * Stays -1 until setOnRefreshListener supplies an id, and is appended to the preference key.
     */
    private int mId = -1;
    /**
     * The negative header height, the top margin at which the header is fully hidden.
     */
    private int hideHeaderHeight;
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private float yDown;
    private int touchSlop;
    /**
     * Makes the layout-time setup run only on the first layout that reports a change.
     */
    private boolean loadOnce;
    /**
     * Recomputed on every touch event by setIsAbleToPull.
     */
    private boolean ableToPull;
    private float speed = 0.5f;//下拉速度
    /**
     * Bound to the main looper so posts from the refresh thread reach the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        description = new TextView(context);
        description.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        header.addView(description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Index 0 places the header before the layout's own children, which is why onLayout finds
        // the ListView at index 1.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header height is known only after layout; if refreshManual ran earlier, the header
        // is placed at margin 0 instead of hidden.
        if (changed && !loadOnce) {
            hideHeaderHeight = -header.getHeight();
            headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
            setHeaderTopMargin(currentStatus == STATUS_REFRESHING ? 0 : hideHeaderHeight);
            listView = (ListView) getChildAt(1);
            // From here on, this view receives the list's touches first.
            listView.setOnTouchListener(this);
            loadOnce = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setIsAbleToPull(event);
        // Returning false lets the list handle the event as normal scrolling.
        if (!ableToPull || currentStatus == STATUS_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the reference point fixed while the list itself
                // moves.
                int distance = (int) (event.getRawY() - yDown);
                // Dragging up while the header is already hidden is ordinary list scrolling.
                if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
                    return false;
                }
                // Moves shorter than the touch slop are ignored, so taps and jitter do not pull
                // the header.
                if (distance < touchSlop) {
                    return false;
                }
                // The status reflects the margin before this move is applied; once the margin is
                // above 0 the header is fully shown and a release will refresh.
                currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                // Example: a header 120 px tall gives -120; a 300 px drag at speed 0.5 sets the
                // margin to 150-120 = 30, so the next move marks release-to-refresh.
                setHeaderTopMargin((int) (distance * speed) + hideHeaderHeight);
                break;
            case MotionEvent.ACTION_UP:
            // UP, CANCEL and any other action end the drag: either start refreshing or snap the
            // header back and reset the status.
            default:
                if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                    currentStatus = STATUS_REFRESH_FINISHED;
                    setHeaderTopMargin(hideHeaderHeight);
                }
                break;
        }
        // While pulling, the event is consumed and the list's pressed and focus state is cleared,
        // so no row stays highlighted or gets clicked.
        if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
            listView.setPressed(false);
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            return true;
        }
        return false;
    }

    /**
     * 注册下拉刷新的监听器, id 区分不同界面保存的上次刷新时间
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    /**
     * 不用下拉, 直接开始刷新
     */
    public void refreshManual() {
        startRefreshing();
    }

    private void startRefreshing() {
        currentStatus = STATUS_REFRESHING;
        progressBar.setProgress(0);
        setHeaderTopMargin(0);
        if (mListener != null) {
            // onRefresh runs on a new thread; touches are ignored in the REFRESHING state until
            // one of the finish methods is called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mListener.onRefresh();
                }
            }).start();
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * 刷新完成, 收起头部并记录本次刷新时间
     */
    public void finishRefreshing() {
        // The key is "updated_at" followed by the id, e.g. "updated_at-1" when no id was set;
        // commit writes synchronously on the calling thread.
        preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
        hideHeader();
    }

    public void finishRefreshingWithError() {
        hideHeader();
    }

    private void hideHeader() {
        // The status changes at once on the calling thread, while the margin change is posted to
        // the main thread.
        currentStatus = STATUS_REFRESH_FINISHED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setHeaderTopMargin(hideHeaderHeight);
            }
        });
    }

    public void updateProgressState(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    public void updateStateMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                description.setText(message);
            }
        });
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 列表是否滚动到了顶部
     */
    public boolean isOntheTop() {
        // A list that has not been laid out, or is empty, counts as at the top, so pulling works
        // with no rows.
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        View firstChild = listView.getChildAt(0);
        // At the top means the first adapter row is visible and not scrolled above the list's top
        // padding.
        return listView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= listView.getPaddingTop();
    }

    private void setIsAbleToPull(MotionEvent event) {
        boolean top = isOntheTop();
        if (top && !ableToPull) {
            // On the first event seen at the top, the start point is reset so the pull is measured
            // from there and not from where an earlier scroll began.
            yDown = event.getRawY();
        }
        ableToPull = top;
        // Scrolling away from the top collapses any partly pulled header.
        if (!top && headerLayoutParams.topMargin != hideHeaderHeight) {
            setHeaderTopMargin(hideHeaderHeight);
        }
    }

    private void setHeaderTopMargin(int margin) {
        // Calls made before the first layout have no params and are dropped.
        if (headerLayoutParams == null) {
            return;
        }
        headerLayoutParams.topMargin = margin;
        header.setLayoutParams(headerLayoutParams);
    }

    /**
     * 下拉刷新的监听器, onRefresh 在子线程中回调
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }

}
