/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: the data of a line chart, one data set.
 */
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
