/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: a highlighted value.
 */
package d.b.a.a.f;

public class c_2 {
}
