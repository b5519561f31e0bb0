/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: an axis with its fixed range.
 */
package d.b.a.a.c;

public class a_2 extends b_2 {
    protected float minimum = 0f;
    protected float maximum = 100f;

    public void C(float minimum) {
        this.minimum = minimum;
    }

    public void B(float maximum) {
        this.maximum = maximum;
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }
}
