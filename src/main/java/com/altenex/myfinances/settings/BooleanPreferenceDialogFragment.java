/*
 * Dialog fragment for a BooleanDialogPreference that calls the preference's onPositive on a
 * positive close and does nothing otherwise.
 */
package com.altenex.myfinances.settings;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

public class BooleanPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            getPreference().onPositive();
        }
    }

    @Override
    public BooleanDialogPreference getPreference() {
        // The cast fails if the key names a different preference type.
        return (BooleanDialogPreference) super.getPreference();
    }

    /**
     * "key" is the argument the base fragment reads to find its preference, so create the fragment
     * through this factory.
     */
    public static BooleanPreferenceDialogFragment newInstance(String key) {
        final BooleanPreferenceDialogFragment fragment = new BooleanPreferenceDialogFragment();
        final Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }
}
