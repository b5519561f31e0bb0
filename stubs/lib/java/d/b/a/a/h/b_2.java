/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the chart's touch handling and its gestures.
 */
package d.b.a.a.h;

public class b_2 {
    public enum a_2 {
        SINGLE_TAP
    }
}
