package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 注册成功的对号动画: a circle drawn step by step, then a check mark; the listener is called once
 * when the mark is complete and the redrawing stops.
 */
public class DrawHookView extends View {

    private int progress = 0;//圆弧百分比
    private int line1 = 0;//对号左边进度
    private int line2 = 0;//对号右边进度
    private boolean completed = false;
    private final Paint paint = new Paint();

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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FF8A00"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        int center = getWidth() / 2;
        int radius = getWidth() / 2 - 5;
        int step = Math.max(1, getWidth() / 60);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        if (progress < 100) {
            progress += 2;
        }
        canvas.drawArc(oval, 235, -360 * progress / 100, false, paint);
        if (progress >= 100) {
            //对号: 左边短线到底部, 再向右上画长线
            int x0 = center - radius / 2;
            int y0 = center;
            int x1 = center - radius / 8;
            int y1 = center + radius * 3 / 8;
            int x2 = center + radius / 2;
            int y2 = center - radius / 3;
            int len1 = x1 - x0;
            int len2 = x2 - x1;
            if (line1 < len1) {
                line1 = Math.min(len1, line1 + step);
            } else if (line2 < len2) {
                line2 = Math.min(len2, line2 + step);
            }
            float k1 = len1 == 0 ? 0 : (float) line1 / len1;
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * k1, y0 + (y1 - y0) * k1, paint);
            if (line2 > 0) {
                float k2 = (float) line2 / len2;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * k2, y1 + (y2 - y1) * k2, paint);
            }
            if (line1 >= len1 && line2 >= len2) {
                if (!completed) {
                    completed = true;
                    if (listenter != null) {
                        listenter.onDrawComplete();
                    }
                }
                return;
            }
        }
        postInvalidateDelayed(5);
    }

    private onDrawCompleteListenter listenter;

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    //监听绘制完成回调
    public static interface onDrawCompleteListenter {
        public void onDrawComplete();
    }
}
