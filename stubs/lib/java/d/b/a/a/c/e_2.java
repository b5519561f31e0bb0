/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the legend and the form of its keys.
 */
package d.b.a.a.c;

public class e_2 extends b_2 {
    private c_2 form = c_2.LINE;

    public void F(c_2 form) {
        this.form = form;
    }

    public c_2 getForm() {
        return form;
    }

    public enum c_2 {
        LINE
    }
}
