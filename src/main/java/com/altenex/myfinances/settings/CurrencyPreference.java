/*
 * A currency list preference that, each time a value is set, shows the chosen entry's label as its
 * summary and then calls CurrencyLocale.refresh.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.altenex.myfinances.system.CurrencyLocale;

public class CurrencyPreference extends ListPreference {
    public CurrencyPreference(Context context) {
        super(context);
    }

    public CurrencyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        // getEntry looks up the label for the current value, so this must follow super.setValue.
        this.setSummary(this.getEntry());

        CurrencyLocale.refresh();
    }
}
