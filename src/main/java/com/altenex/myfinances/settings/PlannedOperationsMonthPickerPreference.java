/*
 * Number preference limited to 1 through 36, with 1 as the default when none is given;
 * NumberPickerDialogPreference reads these bounds for its picker.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

public class PlannedOperationsMonthPickerPreference extends NumberPickerPreference {

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 36;

    public PlannedOperationsMonthPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlannedOperationsMonthPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getMin() {
        return MIN_VALUE;
    }

    @Override
    protected int getMax() {
        return MAX_VALUE;
    }
}
