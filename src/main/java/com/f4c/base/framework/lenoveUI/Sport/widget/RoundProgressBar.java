/*
 * Draws a grey ring sized to the view's smaller side and an orange arc on it for progress out of
 * max. setProgress clamps the value and asks for a redraw; onDraw works out stroke, centre and
 * radius anew on every draw, so a resize needs no extra handling.
 */
package com.f4c.base.framework.lenoveUI.Sport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring with a progress arc from the top, 0..100 (values outside are held).
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint();
    private final RectF oval = new RectF();
    private int roundColor = Color.LTGRAY;
    private int roundProgressColor = Color.parseColor("#FF8A00");
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a fifteenth of the width, at least 3 px. For a 150 px square view it is 10
        // px, and the radius is 75 - 10 = 65.
        float stroke = Math.max(3, getWidth() / 15f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        paint.setStrokeWidth(stroke);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // The arc starts at -90 degrees, the top, and runs clockwise; progress 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: 130 becomes 100 and -5 becomes 0. postInvalidate may be called from any thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }
}
