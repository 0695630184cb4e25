/*
 * Draws the adapter's items around currentItem and turns vertical drags into changes of
 * currentItem. The state is currentItem plus a pixel remainder, scrollOffset: onTouchEvent moves
 * whole rows into currentItem through moveBy and keeps the rest in scrollOffset, and onDraw shifts
 * every row by that rest. The item height is worked out again from the view's height on each use,
 * so the rows follow the layout.
 */
package com.f4c.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.f4c.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择器: shows the items of its adapter in a column with the current one in the middle.
 * Dragging moves the column; on release it settles on the nearest item. A cyclic wheel wraps
 * round from the last item to the first.
 */
public class WheelView extends View {

    /**
     * Rows that fit the height; onDraw draws rows -3 to 3, one beyond each edge, so rows shifted
     * by scrollOffset still show as they slide in.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private boolean isCyclic = false;
    private int currentItem = 0;
    /**
     * Pixels the column is dragged past currentItem; a move keeps it under one item height, and
     * release resets it to 0.
     */
    private float scrollOffset = 0;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index on a non-cyclic wheel leaves the selection as it is.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Negatives wrap as well: with 10 items, -1 gives ((-1 % 10) + 10) % 10 = 9 and 12
            // gives 2.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Before layout the height is 0, so the suggested minimum is used; max(1, ...) keeps the
        // row count in onTouchEvent from dividing by zero.
        int h = getHeight() > 0 ? getHeight() : getSuggestedMinimumHeight();
        return Math.max(1, h / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp per row: at density 2.0 a row is 80 px, so the view asks for 160 x 400 px unless
        // the measure spec fixes the size.
        int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        int width = resolveSize(itemHeight * 2, widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(itemHeight * 0.5f);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            // Row i sits i item heights from the centre plus the drag remainder; the baseline is
            // then shifted so the glyphs are centred on y.
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Whole rows dragged: with 80 px rows an offset of 170 gives 2 steps, currentItem
                // drops by 2 and 10 px remain.
                int steps = (int) (scrollOffset / itemHeight);
                if (steps != 0) {
                    moveBy(-steps);
                    scrollOffset -= steps * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a drag of more than half a row snaps one more step in that
                // direction; a shorter one springs back to currentItem.
                if (Math.abs(scrollOffset) > getItemHeight() / 2f) {
                    moveBy(scrollOffset > 0 ? -1 : 1);
                }
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void moveBy(int delta) {
        int count = getItemsCount();
        int index = currentItem + delta;
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Non-cyclic wheels clamp, so a drag past the first or last item stops there.
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
    }
}
