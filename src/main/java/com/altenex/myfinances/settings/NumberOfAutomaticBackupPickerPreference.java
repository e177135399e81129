/*
 * Number preference limited to 1 through 30, with 1 as the default when none is given;
 * NumberPickerDialogPreference reads these bounds for its picker.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

public class NumberOfAutomaticBackupPickerPreference extends NumberPickerPreference {

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 30;

    public NumberOfAutomaticBackupPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberOfAutomaticBackupPickerPreference(Context context, AttributeSet attrs, int defStyle) {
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
