/* Stand-in for MPAndroidChart (v2 API): the chart legend (only the members this app calls). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
