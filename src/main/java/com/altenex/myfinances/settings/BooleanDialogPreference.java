/*
 * A dialog preference that only ever stores true: confirming persists true under its key, and
 * cancelling writes nothing. BooleanPreferenceDialogFragment calls onPositive when its dialog
 * closes with a positive result.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class BooleanDialogPreference extends DialogPreference {
    public BooleanDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BooleanDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BooleanDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooleanDialogPreference(Context context) {
        super(context);
    }

    public void onPositive() {
        persistBoolean(true);
    }
}
