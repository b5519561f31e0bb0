/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: the x axis and the formatter of its labels; its labels
 * are always drawn below the chart.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    private ValueFormatter formatter;

    public void setPosition(XAxisPosition position) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * The label of an x value: the formatter's text, or the value itself without a formatter.
     */
    public String getLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getAxisLabel(value, this);
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
