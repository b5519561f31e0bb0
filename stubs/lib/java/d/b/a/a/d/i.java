/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: one point of a data set.
 */
package d.b.a.a.d;

public class i {
    private final float x;
    private final float y;

    public i(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
