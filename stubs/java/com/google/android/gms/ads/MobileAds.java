/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): MobileAds, only the member this app calls; initialises nothing. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** No SDK is started, so the listener is never called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
