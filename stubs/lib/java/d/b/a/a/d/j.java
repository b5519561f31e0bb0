/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the name the trend screen uses: the data of a line chart, one data set.
 */
package d.b.a.a.d;

public class j {
    private final k dataSet;

    public j(k dataSet) {
        this.dataSet = dataSet;
    }

    public k getDataSet() {
        return dataSet;
    }
}
