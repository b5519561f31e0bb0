/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: the legend, whose key is always drawn as a line.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public void setForm(LegendForm form) {
    }

    public enum LegendForm {
        LINE
    }
}
