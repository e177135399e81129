package com.altenex.myfinances.common.utils;

import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Case-insensitive "contains": null text never matches, an empty phrase always does.
     */
    public static boolean isMatch(String text, String phrase) {
        if (isNullOrEmpty(phrase)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        // Both sides are lower-cased with the same locale, so "Rent" matches "ren".
        return text.toLowerCase(Locale.getDefault()).contains(phrase.toLowerCase(Locale.getDefault()));
    }

    public static boolean areEqual(String first, String second) {
        // Two nulls count as equal; null and "" do not.
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The items' text joined with the separator, e.g. ids 1, 2, 3 and "," give "1,2,3".
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder result = new StringBuilder();
        for (Object item : items) {
            // The separator goes before every item except the first, and no items give "".
            if (result.length() > 0) {
                result.append(separator);
            }
            // A null item is appended as "null".
            result.append(item);
        }
        return result.toString();
    }
}
