/*
 * Carries the loaded product variants together with an optional purchase that has not yet been
 * consumed.
 */
package com.altenex.myfinances.billing.interfaces;

import com.altenex.myfinances.billing.ProductVariant;

import java.util.ArrayList;

import org.solovyev.android.checkout.Purchase;

public class LoadProductVariantsResponse {
    private ArrayList<ProductVariant> mProductVariants;

    private Purchase mNotConsumedPurchase;

    public ArrayList<ProductVariant> getProductVariants() {
        return mProductVariants;
    }

    public void setProductVariants(ArrayList<ProductVariant> productVariants) {
        this.mProductVariants = productVariants;
    }

    public Purchase getNotConsumedPurchase() {
        return mNotConsumedPurchase;
    }

    public void setNotConsumedPurchase(Purchase notConsumedPurchase) {
        this.mNotConsumedPurchase = notConsumedPurchase;
    }

    /**
     * True exactly when a non-null not-consumed purchase was set. Setting it back to null clears
     * the flag.
     */
    public boolean isSomethingToConsume() {
        return mNotConsumedPurchase != null;
    }
}
