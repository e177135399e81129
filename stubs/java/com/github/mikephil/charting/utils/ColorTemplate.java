/* Stand-in for MPAndroidChart (v2 API): colour helper (only the members this app calls). */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
