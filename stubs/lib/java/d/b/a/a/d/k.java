/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: a line data set with its label and style.
 */
package d.b.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final List<i> values;
    private final String label;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;
    private int circleColor = 0xFF8CEAFF;

    public k(List<i> values, String label) {
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    public void t0(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void k0(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void j0(int color) {
        this.color = color;
    }

    public void s0(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void r0(int circleColor) {
        this.circleColor = circleColor;
    }

    public List<i> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }
}
