package com.altenex.myfinances.common.utils;

import java.util.Locale;

/**
 * The currency setting stores a locale as text in Locale.toString form, e.g. "pl_PL" or "en_US".
 */
public final class MyCurrencyUtils {

    private MyCurrencyUtils() {
    }

    /**
     * This gives the text form that stringToLocale reads back, e.g. "pl_PL".
     */
    public static String localeToString(Locale locale) {
        return locale.toString();
    }

    /**
     * Reads "language_COUNTRY" (optionally "_variant"); the "empty" marker or unreadable text
     * gives the default locale.
     */
    public static Locale stringToLocale(String text) {
        if (StringUtils.isNullOrEmpty(text) || "empty".equals(text)) {
            return Locale.getDefault();
        }

        // The limit of 3 keeps further underscores in the variant, e.g. "de_DE_x_y" gives the
        // variant "x_y".
        String[] parts = text.split("_", 3);
        // A leading underscore, as in "_PL", leaves the language empty.
        if (parts[0].isEmpty()) {
            return Locale.getDefault();
        }
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
