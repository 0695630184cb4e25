/*
 * Draws a header view over the top rows and moves it on each layout pass according to the state
 * the adapter gives for the first visible row. The header is never added as a child: onMeasure
 * measures it, onLayout places it and calls controlPinnedHeader, and dispatchDraw paints it after
 * the rows so it covers them. controlPinnedHeader is public, so callers may also run it with the
 * first visible position, for example while scrolling. mHeaderViewVisible carries its decision to
 * the next draw.
 */
package com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 吸顶列表: a ListView that draws a header view pinned over its top row. The adapter
 * (PinnedHeaderAdapter) says for a row whether the header is hidden (0), shown (1) or pushed up by
 * the next section (2), and fills the header for that row.
 */
public class XListView extends ListView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeader(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // The list's edge fade is switched off whenever a header is set; setting null leaves
            // the fade length as it was.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears mAdapter, so controlPinnedHeader then returns at once and
        // leaves mHeaderViewVisible as it was.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs; its size feeds both the layout
            // below and the pushed-up offset.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // The header is placed at the top first, so the state check below can compare its top
            // against the wanted offset.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * 根据第一个可见行确定头部的显示, 位置和内容
     */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // The header is laid out again only when it has moved, not on every pass.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no rows shown there is nothing to push against, and the visibility flag is
                // left unchanged.
                if (firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                // Example: header height 40 and first row bottom 25 give y = -15, so the header
                // spans -15..25 and its bottom meets the row's bottom; a bottom of 40 or more
                // gives y = 0.
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                // The zero check covers a header not yet measured. For height 40 and y = -15,
                // alpha is 255 * 25 / 40 = 159 in integer math.
                int alpha = mHeaderViewHeight == 0 ? MAX_ALPHA
                        : MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is drawn after super has drawn the rows, so it lies on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
