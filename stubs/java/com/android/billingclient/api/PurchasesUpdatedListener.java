/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): PurchasesUpdatedListener, the callback this app passes. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
