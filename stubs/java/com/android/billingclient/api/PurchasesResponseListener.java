/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): PurchasesResponseListener, the callback this app passes. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
