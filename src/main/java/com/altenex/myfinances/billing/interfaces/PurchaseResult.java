/*
 * Pairs a Checkout purchase with a success flag. BuyPremiumActivity sends the purchase to the
 * backend only when the flag is true.
 */
package com.altenex.myfinances.billing.interfaces;

import org.solovyev.android.checkout.Purchase;

public class PurchaseResult {
    private Purchase mPurchase;
    private boolean isSuccess;

    public PurchaseResult(Purchase purchase, boolean isSuccess) {
        mPurchase = purchase;
        this.isSuccess = isSuccess;
    }

    public Purchase getPurchase() {
        return mPurchase;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
