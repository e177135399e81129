/* Stand-in for MPAndroidChart (v2 API): a plain type handed to value formatters (only the members this app calls). */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public ViewPortHandler() {
    }
}
