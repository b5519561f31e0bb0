/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: an axis with its fixed range.
 */
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    protected float minimum = 0f;
    protected float maximum = 100f;

    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }
}
