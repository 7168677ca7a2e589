// Stand-in for digitspeedviewlib's DigitSpeedView (not served here): keeps the speed it is given
// and draws it as a number.
package com.github.capur16.digitspeedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DigitSpeedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int speed;

    /**
     * Custom XML attributes are ignored in this stub, and onDraw paints a plain black number,
     * unlike the library's digital display, which is styled from those attributes.
     */
    public DigitSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSpeed(int speed) {
        this.speed = speed;
        invalidate();
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawText(String.valueOf(speed), getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
