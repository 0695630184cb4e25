/*
 * Draws a faint ring with a progress arc over it, starting at the top and sweeping clockwise in
 * proportion to progress out of max, which is 100. setProgress clamps the value, requests a redraw
 * with postInvalidate so it can be called off the UI thread, and notifies the listener whenever
 * the stored value is at max.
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
 * 首页圆环进度: a background ring and a progress arc from the top, 0..100. Values above 100 are
 * held at 100; reaching 100 calls the listener's onCompleted.
 */
public class SuperProgressWheel extends View {

    private final Paint paint = new Paint();
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#33FFFFFF");//圆环颜色
    private int roundProgressColor = Color.WHITE;//进度颜色
    private int max = 100;
    private int progress = 0;
    private onProgressListener listener;

    public SuperProgressWheel(Context context) {
        this(context, null);
    }

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the width but at least 4 px; subtracting the full stroke
        // keeps the ring inside the smaller side, e.g. width 200 gives stroke 10 and radius 90.
        float stroke = Math.max(4, getWidth() / 20f);
        float center = getWidth() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        paint.setStrokeWidth(stroke);
        paint.setColor(roundColor);
        // The centre uses width for x and height for y, so the ring stays centred in a non-square
        // view.
        canvas.drawCircle(center, getHeight() / 2f, radius, paint);
        oval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
        paint.setColor(roundProgressColor);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped both ways: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
        // Fires on every call that ends at max, including repeated calls with 100.
        if (this.progress == max && listener != null) {
            listener.onCompleted(this);
        }
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
        postInvalidate();
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
        postInvalidate();
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.listener = listener;
    }

    //进度到达100时回调
    public interface onProgressListener {
        void onCompleted(View v);
    }
}
