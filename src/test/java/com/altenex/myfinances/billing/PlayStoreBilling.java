package com.altenex.myfinances.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Play Store's billing service as the premium screen's billing library (Checkout) binds to it,
 * which this machine does not have: it lists the products a test puts on sale at their prices,
 * holds no purchase and refuses every purchase (BILLING_UNAVAILABLE), like the app's Play billing
 * stand-in (stubs/java/com/android/billingclient).
 */
public class PlayStoreBilling extends IInAppBillingService.Stub {

    /**
     * Response codes of the Play in-app billing service: 0 OK, 3 billing unavailable, 8 item not
     * owned.
     */
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    /**
     * Synchronized, because the service's methods may run on a thread other than the test's, which
     * sells and reads the requests.
     */
    private final Map<String, String> prices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The SKUs the app asked to buy. */
    final List<String> purchaseRequests = Collections.synchronizedList(new ArrayList<String>());

    /** Answers the billing library's bind to the Play Store's service. */
    static PlayStoreBilling install(Application app) {
        PlayStoreBilling store = new PlayStoreBilling();
        // This action and package must match what the billing library binds to. Only that intent
        // gets this store as its binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        return store;
    }

    /**
     * Returns this, so several products can be sold in one chain.
     */
    PlayStoreBilling sell(String sku, String price) {
        prices.put(sku, price);
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String price = prices.get(sku);
            // SKUs the test did not sell are left out, so the app sees only products with a price
            // here.
            if (price == null) {
                continue;
            }
            try {
                // The shown price is the string given to sell(), e.g. "€3.99". The micros are
                // always 0 and the currency is always EUR.
                details.add(new JSONObject()
                        .put("productId", sku).put("type", type).put("price", price)
                        .put("price_amount_micros", 0).put("price_currency_code", "EUR")
                        .put("title", sku).put("description", sku).toString());
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Records the SKU, then refuses without a buy intent, so every purchase fails before any
        // purchase screen.
        purchaseRequests.add(sku);
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Owns nothing: three empty lists and no continuation token, so there is a single empty
        // page.
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Nothing was ever bought, so there is nothing to consume.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        purchaseRequests.add(newSku);
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        purchaseRequests.add(sku);
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
