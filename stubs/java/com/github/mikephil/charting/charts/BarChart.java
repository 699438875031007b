/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written from the app's calls: bars of the data sets over the x labels, scaled to the highest value. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    /** Values are written above the bars only while there are at most this many. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /**
     * The pinch-zoom and grid-background flags are only stored; this stub draws no grid background
     * and handles no touch zoom, unlike MPAndroidChart.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXValCount() == 0) return;
        float max = 0;
        int entries = 0;
        for (BarDataSet set : mData.getDataSets()) {
            max = Math.max(max, set.getYMax());
            entries += set.getEntryCount();
        }
        max = max <= 0 ? 1 : max * (1 + mAxisLeft.getSpaceTop() / 100f);
        float labelH = 30f;
        float h = getHeight() - labelH;
        float slot = getWidth() / (float) mData.getXValCount();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(mData.getValueTextSize() * 2);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                float x = e.getXIndex() * slot;
                float gap = slot * set.getBarSpace() / 2f;
                float top = h - e.getVal() / max * h;
                mPaint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(x + gap, top, x + slot - gap, h, mPaint);
                if (set.isDrawValuesEnabled() && entries <= mMaxVisibleCount) {
                    canvas.drawText(String.valueOf(e.getVal()), x + slot / 2f, top - 4, text);
                }
            }
        }
        for (int i = 0; i < mData.getXValCount(); i++) {
            canvas.drawText(mData.getXVals().get(i), i * slot + slot / 2f, getHeight() - 6, text);
        }
    }
}
