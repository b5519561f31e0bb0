/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the x axis and the formatter of its labels; its labels
 * are always drawn below the chart.
 */
package d.b.a.a.c;

import d.b.a.a.e.d_2;

public class h extends a_2 {
    private d_2 formatter;

    public void J(a_2 position) {
    }

    public void F(d_2 formatter) {
        this.formatter = formatter;
    }

    /**
     * The label of an x value: the formatter's text, or the value itself without a formatter.
     */
    public String getLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.a(value, this);
    }

    public enum a_2 {
        BOTTOM
    }
}
