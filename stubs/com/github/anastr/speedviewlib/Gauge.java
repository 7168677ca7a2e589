// Stand-in for speedviewlib's Gauge (not served here): keeps the speed it is given and draws it
// as a number over an arc that fills from 0 to maxSpeed.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Gauge extends View {

    private static final float maxSpeed = 200f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float speed;

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * speedTo stores and draws the value at once, whereas speedviewlib's Gauge moves its needle
     * there over an animation.
     */
    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        arc.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 10);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.RED);
        canvas.drawArc(arc, 135, 270 * Math.min(speed, maxSpeed) / maxSpeed, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(String.valueOf((int) speed), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
