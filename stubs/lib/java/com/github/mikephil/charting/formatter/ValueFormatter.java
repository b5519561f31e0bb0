/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: the formatter that turns an axis value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public abstract String getAxisLabel(float value, AxisBase axis);
}
