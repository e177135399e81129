/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): Purchase, only the members this app calls.
 * Built from a JSON object {"productId": "...", "purchaseToken": "...", "purchaseState": n}, where n
 * is a Purchase.PurchaseState value; only tests build one (see BillingClient.addPurchaseForTest). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        // A missing productId or purchaseToken throws JSONException here, where the real Purchase
        // reads them with defaults.
        this.sku = json.getString("productId");
        this.purchaseToken = json.getString("purchaseToken");
        this.purchaseState = json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
