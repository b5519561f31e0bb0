/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the formatter that turns an axis value into its label.
 */
package d.b.a.a.e;

import d.b.a.a.c.a_2;

public abstract class d_2 {
    public abstract String a(float value, a_2 axis);
}
