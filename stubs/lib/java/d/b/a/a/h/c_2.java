/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the listener for selected values.
 */
package d.b.a.a.h;

import d.b.a.a.d.i;

public interface c_2 {
    void c(i e, d.b.a.a.f.c_2 h);

    void d();
}
