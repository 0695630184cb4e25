/*
 * Turns vertical drags into a growing header for pull-to-refresh and fast upward drags at the end
 * into load-more, and reports both through IXListViewListener. mPullRefreshing and mPullLoading
 * block a second refresh or load until the owner calls stopRefresh or stopLoadMore. The list
 * listens to its own scrolling for auto load and passes every scroll event on to the listener
 * given to setOnScrollListener. The footer joins the list once, on the first setAdapter.
 */
package com.f4c.base.framework.lenoveUI.component.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 上拉加载/下拉刷新列表: a ListView with a pull-down header (refresh) and a footer that loads the
 * next page when tapped, or by itself when a scroll stops at the end and auto load is on.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * A drag is divided by this before it resizes the header: a 90 px drag grows it by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Load-more needs an upward move of more than 50 raw pixels within a single move event.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private XListViewHeader mHeader;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * -1 means no drag has a reference point yet.
     */
    private float mLastY = -1;
    private int mHeaderHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // super is called here because the overridden setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
        mHeader = new XListViewHeader(context);
        // The refresh threshold is 60 dp, for example 120 px at density 2. A header released
        // taller than this starts a refresh and settles at this height.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header is added as a row that can't be selected, so it is always position 0 and
        // counts in getCount.
        addHeaderView(mHeader, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true).
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag adds the footer on the first call only, so setting another adapter later
        // doesn't add a second one.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public XListViewHeader getmHeader() {
        return mHeader;
    }

    public XListViewFooter getmFooterView() {
        return mFooterView;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling closes an open header but leaves mPullRefreshing as it is.
            mHeader.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears the loading flag, so a load still in flight no longer blocks the
            // next one.
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // The header is reset and closed even when no refresh was running.
        mHeader.setState(XListViewHeader.STATE_NORMAL);
        mHeader.setVisibleHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event that arrives with no reference point starts from its own position, so its delta
        // is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header resizes only at the top of the list and when it is already open or
                // the finger moves down. An upward move on an open header shrinks it, and
                // setVisibleHeight stops it at 0.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    mHeader.setVisibleHeight((int) (mHeader.getVisibleHeight() + deltaY / OFFSET_RADIO));
                    mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // This keeps the list scrolled to its top while the header changes height.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && deltaY < -PULL_LOAD_MORE_DELTA) {
                    // Reached only when the last row, the footer, is visible and the finger moved
                    // more than 50 px up in one event.
                    startLoadMore();
                }
                break;
            default:
                // Up, cancel and any other action end the drag and clear the reference point.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing) {
                    // Example with a threshold of 120: a release at 150 starts a refresh and the
                    // header settles at 120; a release at 100 closes it to 0.
                    if (mHeader.getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeader.setState(XListViewHeader.STATE_REFRESHING);
                        mHeader.setVisibleHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // This guard also covers footer taps and auto load, so only one load runs at a time and
        // none while disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this holds when the footer is the last
        // visible row.
        if (mEnableAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            // Scroll state goes on to the outside listener after the auto-load check.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
