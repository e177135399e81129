/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): SkuDetails, only the members this app calls (the stand-in store returns only the products a test lists, see BillingClient.addProductForTest). */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
