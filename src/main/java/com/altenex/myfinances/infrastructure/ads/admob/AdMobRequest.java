package com.altenex.myfinances.infrastructure.ads.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * Builder for {@link com.google.android.gms.ads.AdRequest}.
 */
public class AdMobRequest {

    /**
     * Gets ad request
     * @return {@link com.google.android.gms.ads.AdRequest}
     */
    public static AdRequest get() {
        // A fresh request with no extra targeting is built on every call.
        return new AdRequest.Builder().build();
    }

}
