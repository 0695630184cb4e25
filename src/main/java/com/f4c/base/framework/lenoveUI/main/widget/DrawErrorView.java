/*
 * Animates an orange mark through a chain of redraws that each onDraw call schedules for itself. A
 * circle is swept counterclockwise from 235 degrees, then one diagonal stroke grows, then a
 * crossing stroke grows, all driven by frame counters held in fields. Once the second stroke
 * reaches half the width, the registered listener is called once.
 */
package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.f4c.base.framework.R;

public class DrawErrorView extends View{

    /**
     * Rises by CIRLE_STEP every frame and is never reset; the arc sweeps progress*-360/100
     * degrees, so at 100 the circle closes and the strokes begin.
     */
    private int progress = 0;//圆弧百分比
    private int line1_x = 0;//对号左值
    private int line1_y = 0;
    private int line2_x = 0;//对号右值
    private int line2_y = 0;
    private int CIRLE_STEP = 1;//圆弧速度中心步长
    private int LINE_STEP = 1;//线速度中心步长

    public DrawErrorView(Context context) {
        super(context);
    }

    public DrawErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress += CIRLE_STEP;

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_orange));//画笔颜色
        paint.setStrokeWidth(5);//画笔笔刷宽度
        paint.setStyle(Paint.Style.STROKE);//空心圆
        paint.setAntiAlias(true);//抗锯齿
        int center = getWidth()/2;//获取view的中心点X,Y坐标
        int radius  = getWidth()/2 - 5;//获取圆弧的半径
        //对号中心坐标
        int center1_x = 0;
        int center1_y = 0;
        center1_x = center - getWidth()/4;
        // With a width of 200 this gives center 100, radius 95, a start point of (50,50) for both
        // strokes, and an arc bounding box from 4 to 196.
        center1_y = center1_x;
        //绘制圆弧的边界范围
        RectF oval = new RectF(center - radius - 1, center - radius - 1, center + radius + 1, center + radius + 1);
        //按进度绘制圆弧,进度100时为360度
        canvas.drawArc(oval, 235, progress*-360/100, false, paint);

        //画左对号
        if (progress >= 100) {//从圆弧360度完成开始
            if (line1_x < getWidth()/2) {
                line1_x += LINE_STEP;
                line1_y += LINE_STEP;
            }
            canvas.drawLine(center1_x, center1_y, line1_x+center1_x, line1_y+center1_y,paint);
            //当前线条速度为LINE_STEP,画完left部分需要的时间，right部分需要开始往右画
            if (line1_x == getWidth()/2) {
                // The equality above is hit only when LINE_STEP steps land exactly on width/2.
                // Pushing line1_x one past width/2 makes this branch run a single time.
                line2_x = 0;
                line2_y = 0;

                line1_x++;
                line1_y++;

            }

            //准备画右部分
            if (line1_x >= getWidth()/2 && (line2_x <= getWidth()/2)) {
                line2_x += LINE_STEP;
                line2_y += LINE_STEP;
            }
            // Starts on the top row at the first stroke's right end and heads down-left; at width
            // 200 it runs from (151,50) toward (50,151).
            canvas.drawLine(line1_x+center1_x, center1_y, line1_x+center1_x-line2_x, line2_y+center1_y,paint);
            // Fires once after the second stroke finishes, even though drawing never stops.
            if (line2_x >= getWidth()/2 && listenter != null && !drawCompleteNotified) {
                drawCompleteNotified = true;
                listenter.onDrawComplete();
            }
        }
        postInvalidateDelayed(5);
    }

    private onDrawCompleteListenter listenter;
    /**
     * Never cleared, so the listener fires at most once per view instance.
     */
    private boolean drawCompleteNotified = false;

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    //监听绘制完成回调
    public static interface onDrawCompleteListenter {
        public void onDrawComplete();
    }


}
