/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): AcknowledgePurchaseResponseListener, the callback this app passes. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
