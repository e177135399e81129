/*
 * Abstract base for integer preferences edited in a number picker; subclasses supply only the
 * bounds. The value is kept in a field and persisted on every setValue. On load it takes the
 * persisted int, falling back as described below.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public abstract class NumberPickerPreference extends DialogPreference {
    private int value;

    public NumberPickerPreference(Context context, AttributeSet attrs,
                                  int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPreference(Context context) {
        super(context);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default, falling back to getMin when the attribute cannot be read as an
        // int.
        return a.getInt(index, getMin()); //set MIN_VALUE as default value
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // With nothing persisted the value is the XML default, or getMin where none is given.
        setValue(getPersistedInt(defaultValue == null ? getMin() : (int) defaultValue));
    }

    public void setValue(int value) {
        // Stored as given; only the picker dialog limits the range.
        this.value = value;
        persistInt(this.value);
    }

    /**
     * Read by NumberPickerDialogPreference to bound the picker, and also used as the fallback
     * default.
     */
    protected abstract int getMin();
    protected abstract int getMax();

    public int getValue() {
        return value;
    }
}
