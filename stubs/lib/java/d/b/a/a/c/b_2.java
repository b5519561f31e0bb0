/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: a chart component that can be switched off.
 */
package d.b.a.a.c;

public class b_2 {
    protected boolean enabled = true;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
