/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the legend, whose key is always drawn as a line.
 */
package d.b.a.a.c;

public class e_2 extends b_2 {
    public void F(c_2 form) {
    }

    public enum c_2 {
        LINE
    }
}
