package com.altenex.myfinances.common.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of the app's text files (CSV export and import, sync event export).
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * Import and export must both use this charset, or non-ASCII text will not read back the same.
     */
    public static Charset resolve() {
        return StandardCharsets.UTF_8;
    }
}
