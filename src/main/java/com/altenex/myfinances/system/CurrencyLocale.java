/*
 * Caches the currency locale read from settings on first use; refresh() clears it so the next
 * getLocale() reads settings again.
 */
package com.altenex.myfinances.system;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.util.Locale;

public class CurrencyLocale {

    private static Locale locale;

    public static Locale getLocale() {
        if (locale == null) { locale = SettingsManager.getCurrencyLocale(); }
        return locale;
    }

    public static void refresh() {
        locale = null;
    }

}
