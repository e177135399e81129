package com.altenex.myfinances.settings;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in settings to a base context, so resources resolve in that locale.
 * The device's country is kept: the default currency is taken from the default locale.
 */
public class LocaleHelper {

    public static Context wrapBaseContext(Context base, String language) {
        // Only the language changes and the country stays: "de" on a US device gives de_US.
        Locale locale = new Locale(language, Locale.getDefault().getCountry());
        // This changes the default for the whole process, not only for the context returned.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);

        return base.createConfigurationContext(configuration);
    }
}
