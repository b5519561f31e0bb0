/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: the chart's touch handling and its gestures.
 */
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    public enum ChartGesture {
        SINGLE_TAP
    }
}
