/*
 * Number preference limited to 1 through 28, a day that every month has. The picker dialog reads
 * these bounds, and 1 is the default when no other is given.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

public class FirstMonthDayPickerPreference extends NumberPickerPreference {

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 28;

    public FirstMonthDayPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstMonthDayPickerPreference(Context context, AttributeSet attrs, int defStyle) {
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
