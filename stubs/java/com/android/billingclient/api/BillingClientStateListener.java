/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): BillingClientStateListener, the callback this app passes. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
