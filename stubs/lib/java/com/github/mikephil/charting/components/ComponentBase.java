/*
 * Part of the line chart stand-in (the chart library is not served by a reachable registry),
 * under the library's own name: a chart component that can be switched off.
 */
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
