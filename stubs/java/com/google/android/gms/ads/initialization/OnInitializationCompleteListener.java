/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): OnInitializationCompleteListener, the callback this app passes. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
