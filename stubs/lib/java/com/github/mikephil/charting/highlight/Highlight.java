/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: a highlighted value.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
