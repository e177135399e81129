package com.altenex.myfinances.common.utils;

/**
 * SQLite keeps booleans as INTEGER 0/1.
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    public static boolean parseFromInt(int value) {
        // Only 1 is true; 0, 2 and -1 all read as false.
        return value == 1;
    }
}
