/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): ConsumeResponseListener, the callback this app passes. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
