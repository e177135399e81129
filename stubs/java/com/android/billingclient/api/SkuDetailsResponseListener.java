/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): SkuDetailsResponseListener, the callback this app passes. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
