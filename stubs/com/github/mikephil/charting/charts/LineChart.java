// Stand-in for MPAndroidChart (not served here): the members EMFGraphActivity calls. It draws
// each data set as a line between the left axis' minimum and maximum, over the last
// setVisibleXRangeMaximum x values up to the x given to moveViewToX.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private LineData mData;
    private OnChartValueSelectedListener mSelectionListener;
    /**
     * Touch, drag, scale, grid-background and pinch-zoom flags are only stored and never read
     * here, so this view ignores gestures, while the library's chart acts on them.
     */
    private boolean mTouchEnabled, mDragEnabled, mScaleEnabled, mDrawGridBackground, mPinchZoom;
    private float mVisibleXRange = Float.MAX_VALUE;
    private float mViewX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Only redraws here, while the library also recalculates axis ranges and offsets from the
     * changed data first.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRange = maxXRange;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    /**
     * Draws only the data lines, with no axes, grid, legend, description, circles or value labels,
     * all of which the library renders.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        float range = Math.min(mVisibleXRange, Math.max(mViewX, 1f));
        float fromX = mViewX - range;
        float yMin = mAxisLeft.getAxisMinimum();
        float yRange = mAxisLeft.getAxisMaximum() - yMin;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            mPath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < fromX) {
                    continue;
                }
                float x = (e.getX() - fromX) / range * getWidth();
                float y = getHeight() - (e.getY() - yMin) / yRange * getHeight();
                if (mPath.isEmpty()) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
