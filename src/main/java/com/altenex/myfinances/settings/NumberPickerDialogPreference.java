/*
 * Dialog fragment that edits a NumberPickerPreference with a centered NumberPicker. The view is
 * built in code, then onBindDialogView applies the preference's bounds and current value. A
 * positive close writes the picker's value back to the preference, which persists it. Create it
 * through newInstance so the base class can find the preference by key.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class NumberPickerDialogPreference extends PreferenceDialogFragmentCompat {
    /**
     * Created in onCreateDialogView and read again when binding and closing, so those steps depend
     * on it.
     */
    private NumberPicker picker;

    @Override
    protected View onCreateDialogView(Context context) {

        //Setup the layout params
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        //Initialize the picker
        picker = new NumberPicker(getContext());
        picker.setLayoutParams(params);

        FrameLayout dialogView = new FrameLayout(getContext());
        dialogView.addView(picker);

        return dialogView;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // The bounds must be set before the value because NumberPicker clamps setValue to its
        // current range. With the default bounds of 0 and 0, a stored value of 15 set first would
        // become 0.
        picker.setMinValue(getPreference().getMin());
        picker.setMaxValue(getPreference().getMax());
        picker.setValue(getPreference().getValue());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // A negative close leaves the preference and its stored value unchanged.
            getPreference().setValue(picker.getValue());
        }
    }

    public static NumberPickerDialogPreference newInstance(String key) {
        NumberPickerDialogPreference fragment = new NumberPickerDialogPreference();
        Bundle b = new Bundle();
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public NumberPickerPreference getPreference() {
        return (NumberPickerPreference) super.getPreference();
    }
}
