/* Stand-in for the SafeDK SDK: com.safedk.android.internal.DexBridge, only the member this app calls; does nothing. */
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
