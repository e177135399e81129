/*
 * Resets the app's default shared preferences when the dialog is confirmed, but carries over a
 * fixed set of values. onPositive reads those values through SettingsManager, clears and commits
 * the store, and applies the XML defaults again. It then writes the saved values back,
 * reinitialises the currency, notifies the change listener and restarts the app.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.PreferenceManager;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.system.MyFinancesApp;

public class ResetSettingsPreference extends BooleanDialogPreference {

    protected Context context;

    public ResetSettingsPreference(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    @Override
    public void onPositive() {
        // These are read before the clear below, because afterwards their keys no longer exist;
        // reading them first keeps the usage counters, the ads-removed flag, the last version and
        // the PIN settings across a reset.
        int openingCounterApplication = SettingsManager.getOpeningCounterApplication();
        boolean applicationMarkClickYes = SettingsManager.getApplicationMarkClickYes();
        boolean isAdsRemoved = SettingsManager.isAdsRemoved();
        int lastVersion = SettingsManager.getLastVersion();
        String pin = SettingsManager.getPin();
        boolean pinEnabled = SettingsManager.isPinEnabled();
        boolean pinRequired = SettingsManager.isPinRequired();

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        // The clear is only applied on commit, which runs synchronously before the defaults and
        // the saved values are written back.
        editor.commit();

        // readAgain is true, so the defaults in R.xml.preferences are applied even if they were
        // applied before; with the store now empty, every preference declared there with a default
        // gets that default.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, true);

        SettingsManager.setOpeningCounterApplication(openingCounterApplication);
        SettingsManager.setApplicationMarkClickYes(applicationMarkClickYes);
        // EULA acceptance is not read back before the clear; it is always marked accepted after a
        // reset.
        SettingsManager.setEulaAndRegulationsAccepted();
        SettingsManager.setAdsRemoved(isAdsRemoved);
        SettingsManager.setLastVersion(lastVersion);
        SettingsManager.setPin(pin);
        SettingsManager.setPinEnabled(pinEnabled);
        SettingsManager.setPinRequired(pinRequired);


        MyFinancesApp.Companion.getInstance().initCurrency();

        getOnPreferenceChangeListener().onPreferenceChange(this, true);

        MyFinancesApp.Companion.getInstance().forceRestart();
    }
}
