/* Stand-in for the Google Play Billing client (com.android.billingclient:billing): BillingClient, only the members this app calls.
 * It answers "unpaid": it connects, refuses every purchase flow, and holds no purchase. Only a test's own
 * call to addPurchaseForTest (nothing in the app calls it) makes it hold one. It offers no product (no SKU
 * details) unless a test's own call to addProductForTest lists one in its catalogue. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Purchases the stand-in store reports as owned; empty unless a test adds one. */
    private static final List<Purchase> heldPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

    /** Test hook, called by nothing in the app: the store will report this purchase as owned. */
    public static void addPurchaseForTest(Purchase purchase) {
        heldPurchases.add(purchase);
    }

    /** Products the stand-in store offers, SKU to display price; empty unless a test adds one. */
    private static final Map<String, String> offeredProducts = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Test hook, called by nothing in the app: the store will list this product (buying it stays refused). */
    public static void addProductForTest(String sku, String price) {
        offeredProducts.put(sku, price);
    }

    /** Test hook, called by nothing in the app: forget every purchase and product added by a test. */
    public static void clearPurchasesForTest() {
        heldPurchases.clear();
        offeredProducts.clear();
    }

    /**
     * The context is ignored. build() gives the store-less client even with no listener set, where
     * the real builder throws.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void endConnection();

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new NoStoreBillingClient();
        }
    }

    private static final class NoStoreBillingClient extends BillingClient {

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // This reports OK at once on the calling thread, where the real client answers
            // asynchronously after binding to the Play service.
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                String price = offeredProducts.get(sku);
                if (price != null) {
                    details.add(new SkuDetails(sku, price));
                }
            }
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            boolean owned = findHeld(params.getPurchaseToken(), false) != null;
            listener.onAcknowledgePurchaseResponse(owned
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            boolean owned = findHeld(params.getPurchaseToken(), true) != null;
            listener.onConsumeResponse(owned
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"), params.getPurchaseToken());
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The flow is always refused, so PurchasesUpdatedListener is never called, unlike the
            // real flow, which opens the Play purchase screen.
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store: purchases are not possible");
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            // skuType is ignored, and every held purchase is returned.
            List<Purchase> purchases;
            synchronized (heldPurchases) {
                purchases = new ArrayList<>(heldPurchases);
            }
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        }

        @Override
        public void endConnection() {
        }

        private static Purchase findHeld(String token, boolean remove) {
            synchronized (heldPurchases) {
                Iterator<Purchase> it = heldPurchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase = it.next();
                    if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(token)) {
                        if (remove) {
                            it.remove();
                        }
                        return purchase;
                    }
                }
            }
            return null;
        }
    }
}
