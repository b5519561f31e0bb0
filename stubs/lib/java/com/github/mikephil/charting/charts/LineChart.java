/*
 * Stand-in for the chart library's line chart, which no reachable registry serves: a plain view
 * that keeps the data it is given and draws the data set as a line between the left axis'
 * minimum and maximum, with the data set's label and the x axis' labels. It takes no touches, so
 * the touch settings, the selection listener and the highlight are accepted and not kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private static final float MARGIN = 48f;

    private final ComponentBase description = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground = true;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is dropped and never notified; the library calls it when a value is selected or
     * cleared.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * This setter and the next three ignore their argument, since this view takes no touches; in
     * the library they switch gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public ComponentBase getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * Highlights are neither kept nor drawn, unlike in the library.
     */
    public void highlightValues(Highlight[] highlights) {
    }

    /**
     * The first entry's x stands in here for the x axis minimum, which is what the library
     * returns.
     */
    public float getXChartMin() {
        List<Entry> values = values();
        return values.isEmpty() ? 0f : values.get(0).getX();
    }

    public float getXChartMax() {
        List<Entry> values = values();
        return values.isEmpty() ? 0f : values.get(values.size() - 1).getX();
    }

    /**
     * The whole data range always counts as visible, whereas the library asks its viewport.
     */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    /**
     * Only the left axis counts here; the library takes the lower of both y axes' minimums, and
     * the higher of their maximums below.
     */
    public float getYChartMin() {
        return axisLeft.getMinimum();
    }

    public float getYChartMax() {
        return axisLeft.getMaximum();
    }

    private List<Entry> values() {
        return data == null ? java.util.Collections.<Entry>emptyList() : data.getDataSet().getValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = MARGIN;
        float top = MARGIN;
        float right = getWidth() - MARGIN / 2;
        float bottom = getHeight() - MARGIN;
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20f);
        float minY = axisLeft.getMinimum();
        float maxY = axisLeft.getMaximum();
        if (axisLeft.isEnabled()) {
            canvas.drawText(String.valueOf(maxY), 2f, top + 8f, paint);
            canvas.drawText(String.valueOf(minY), 2f, bottom, paint);
        }
        if (data == null) {
            return;
        }

        LineDataSet set = data.getDataSet();
        List<Entry> values = set.getValues();
        float minX = getXChartMin();
        float spanX = Math.max(getXChartMax() - minX, 1f);
        float spanY = maxY - minY == 0 ? 1f : maxY - minY;
        Path path = new Path();
        float[] xs = new float[values.size()];
        float[] ys = new float[values.size()];
        // At most about six x labels, so they stay readable.
        int labelStep = Math.max(1, values.size() / 6);
        for (int n = 0; n < values.size(); n++) {
            Entry entry = values.get(n);
            xs[n] = left + (entry.getX() - minX) / spanX * (right - left);
            ys[n] = bottom - (entry.getY() - minY) / spanY * (bottom - top);
            if (n == 0) {
                path.moveTo(xs[n], ys[n]);
            } else {
                path.lineTo(xs[n], ys[n]);
            }
            if (xAxis.isEnabled() && n % labelStep == 0) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(xAxis.getLabel(entry.getX()), xs[n], bottom + 24f, paint);
            }
            if (set.isDrawValues()) {
                paint.setColor(set.getColor());
                canvas.drawText(String.valueOf(entry.getY()), xs[n], ys[n] - 8f, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCircles()) {
            paint.setColor(set.getCircleColor());
            for (int n = 0; n < xs.length; n++) {
                canvas.drawCircle(xs[n], ys[n], 4f, paint);
            }
        }

        if (legend.isEnabled()) {
            paint.setColor(set.getColor());
            canvas.drawRect(left, top / 2 - 2f, left + 24f, top / 2 + 2f, paint);
            canvas.drawText(set.getLabel(), left + 32f, top / 2 + 8f, paint);
        }
    }
}
