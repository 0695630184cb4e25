/*
 * Plays a check-mark animation: a circular arc grows to a full ring, then the short left stroke
 * and the long right stroke of a check appear in turn. A single Runnable advances one of three
 * counters per tick and reposts itself every 5 ms until the right stroke is full. It then sets
 * completed and calls the listener. Attach and visibility changes restart ticking only while the
 * view is shown and not yet finished, and detaching cancels it, so a finished view stays fully
 * drawn and is not replayed.
 */
package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 注册成功的对号动画: once shown, a circle is drawn step by step (one step every 5 ms), then the
 * two strokes of a check mark; the listener is called once when the mark is complete and the
 * animation stops. The steps run on the view's handler, so they do not wait for frames.
 */
public class DrawHookView extends View {

    /**
     * Milliseconds between ticks.
     */
    private static final int STEP_DELAY = 5;
    private int progress = 0;//圆弧百分比
    private int line1 = 0;//对号左边进度, 0..100
    private int line2 = 0;//对号右边进度, 0..100
    private boolean completed = false;
    private final Paint paint = new Paint();

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Counters advance strictly in order: the arc takes 50 ticks at 2 each, each stroke 20
            // ticks at 5, so the drawing needs 90 ticks, about 450 ms plus scheduling delay.
            if (progress < 100) {
                progress += 2;
            } else if (line1 < 100) {
                line1 += 5;
            } else if (line2 < 100) {
                line2 += 5;
            }
            invalidate();
            // Reposting stops once line2 hits 100; completed makes the callback fire only once
            // even if run is invoked again.
            if (line2 < 100) {
                postDelayed(this, STEP_DELAY);
            } else if (!completed) {
                completed = true;
                if (listenter != null) {
                    listenter.onDrawComplete();
                }
            }
        }
    };

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startIfShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIfShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    private void startIfShown() {
        // Removing first prevents two queued copies of step when attach and visibility callbacks
        // both arrive, which would double the speed.
        removeCallbacks(step);
        if (isShown() && !completed) {
            postDelayed(step, STEP_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FF8A00"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        int center = getWidth() / 2;
        // The 5 px inset matches the stroke width so the ring stays inside the view; width is used
        // for both axes, so the view is drawn as if square.
        int radius = getWidth() / 2 - 5;
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        // The negative sweep runs counter-clockwise from 235 degrees; progress 50 gives -180, half
        // a ring.
        canvas.drawArc(oval, 235, -360 * progress / 100, false, paint);
        //对号: 左边短线到底部, 再向右上画长线
        float x0 = center - radius / 2f, y0 = center;
        // With radius 80 the left stroke goes 30 right and 30 down to the bottom point, and the
        // right stroke goes 50 right and about 56.7 up from there.
        float x1 = center - radius / 8f, y1 = center + radius * 3 / 8f;
        float x2 = center + radius / 2f, y2 = center - radius / 3f;
        if (line1 > 0) {
            // Each end point moves line1/100 of the way along its stroke, so at 40 the line
            // reaches 40% of the way to the bottom point.
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * line1 / 100, y0 + (y1 - y0) * line1 / 100, paint);
        }
        if (line2 > 0) {
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * line2 / 100, y1 + (y2 - y1) * line2 / 100, paint);
        }
    }

    /**
     * May stay null; the step runnable checks before calling it.
     */
    private onDrawCompleteListenter listenter;

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    //监听绘制完成回调
    public static interface onDrawCompleteListenter {
        public void onDrawComplete();
    }
}
