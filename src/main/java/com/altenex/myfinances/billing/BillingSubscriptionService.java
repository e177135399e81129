/*
 * Runs a one-shot store purchase for a subscription SKU given as a plain id and reports it through
 * a PurchaseResult Single. A one-shot purchase flow is created first; once the checkout is ready,
 * the purchase request is sent with the subscription product type, and the flow's callback emits
 * the result. Tokens under 30 characters become errors, and store response 1 becomes a false
 * result rather than an error.
 */
package com.altenex.myfinances.billing;

import com.altenex.myfinances.billing.interfaces.PurchaseResult;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

import rx.Single;

public class BillingSubscriptionService {

    private ActivityCheckout mCheckout;

    public BillingSubscriptionService (final ActivityCheckout checkout){
        mCheckout = checkout;
    }

    public Single<PurchaseResult> purchase(final String sku){
        return Single.create(singleSubscriber -> {
            // Creating the flow before whenReady lets getPurchaseFlow in the ready callback return
            // this listener.
            mCheckout.createOneShotPurchaseFlow(new RequestListener<Purchase>() {
                @Override
                public void onSuccess(@Nonnull Purchase purchase) {
                    if (purchase.token.length() < 30) {
                        singleSubscriber.onError(new Exception("Fake purchase"));
                        return;
                    }
                    singleSubscriber.onSuccess(new PurchaseResult(purchase, true));
                }

                @Override
                public void onError(int response, @Nonnull Exception e) {
                    if (response == 1) {// 1 - Cancelled. User cancelled purchase.
                        singleSubscriber.onSuccess(new PurchaseResult(null, false));
                    } else {
                        singleSubscriber.onError(e);
                    }

                }
            });

            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    // The product type is passed explicitly, together with the raw sku string and
                    // a null payload.
                    requests.purchase(ProductTypes.SUBSCRIPTION, sku, null, mCheckout.getPurchaseFlow());
                }
            });
        });
    }
}
