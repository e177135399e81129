/* Stand-in for the SafeDK SDK: DetectTouchUtils, only the member this app calls; records nothing. */
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {

    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
