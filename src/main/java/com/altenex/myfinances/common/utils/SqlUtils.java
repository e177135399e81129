package com.altenex.myfinances.common.utils;

public final class SqlUtils {

    private SqlUtils() {
    }

    /**
     * Doubles each apostrophe so the text can sit inside a quoted SQL literal.
     */
    public static String prepareForApostrophe(String text) {
        // For example, O'Brien becomes O''Brien; null stays null.
        return text == null ? null : text.replace("'", "''");
    }
}
