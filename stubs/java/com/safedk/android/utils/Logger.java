/* Stand-in for the SafeDK SDK: com.safedk.android.utils.Logger, only the member this app calls; logs nothing. */
package com.safedk.android.utils;

public class Logger {

    public static void d(String message) {
    }
}
