/*
 * Wraps the store checkout's callback APIs in rx Singles for loading product variants, purchasing,
 * and consuming in-app products. loadProductVariants asks the store inventory for all purchases
 * plus the SKUs named by the API products. createProductVariantList then turns that into either
 * one unconsumed purchase or a list of variants. purchase and consume wait on whenReady before
 * issuing their store request, and emit from the store callback.
 */
package com.altenex.myfinances.billing;

import android.util.Log;

import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.interfaces.LoadProductVariantsResponse;
import com.altenex.myfinances.billing.interfaces.PurchaseResult;
import com.altenex.myfinances.businesslogic.sync.contract.messages.ProductInfo;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class BillingService {

    private ActivityCheckout mCheckout;

    public BillingService (final ActivityCheckout checkout){
        mCheckout = checkout;
    }

    public Single<LoadProductVariantsResponse> loadProductVariants(final ArrayList<ProductInfo> productInfosFromApi) {
        // The inventory callback subscribes the inner Single to the outer subscriber, so its
        // result and errors pass straight through. subscribeOn main thread makes the inventory
        // load start on the main thread even when the caller runs on a background thread.
        return Single.<LoadProductVariantsResponse>create(loadSubscriber -> mCheckout.makeInventory().load(
                    Inventory.Request.create()
                            .loadAllPurchases()
                            .loadSkus(ProductTypes.IN_APP, createSkuList(productInfosFromApi)),
                    inventoryResult -> createProductVariantList(productInfosFromApi, inventoryResult).subscribe(loadSubscriber)
        )).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each API product's externalCode is used as the store SKU id; a null list yields an empty SKU
     * list.
     */
    private List<String> createSkuList(ArrayList<ProductInfo> productInfosFromApi) {
        ArrayList<String> skuList = new ArrayList<>();
        if (productInfosFromApi == null) return skuList;

        for (ProductInfo product : productInfosFromApi) {
            skuList.add(product.externalCode);
        }
        return skuList;
    }

    /**
     * Both loops read only the IN_APP product of the inventory. A null API list skips them and
     * emits an empty variant list.
     */
    private Single<LoadProductVariantsResponse> createProductVariantList(final ArrayList<ProductInfo> productInfosFromApi, final Inventory.Products productsFromPlayStore) {
        return Single.create(singleSubscriber -> mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests billingRequests) {
                ArrayList<ProductVariant> variants = new ArrayList<>();

                // Not consumed purchase.
                if (productInfosFromApi != null) {
                    final Inventory.Product certainProduct = productsFromPlayStore.get(ProductTypes.IN_APP);
                    Log.e("Purchases", String.valueOf(certainProduct.getPurchases().size()));
                    // The first store purchase whose sku matches an API product is returned alone
                    // and no variants are built. The match uses contains on a ProductInfo built
                    // from the sku, so it depends on ProductInfo equality.
                    for (Purchase purchase : certainProduct.getPurchases()) {
                        if (productInfosFromApi.contains(new ProductInfo(purchase.sku))) {
                            LoadProductVariantsResponse response = new LoadProductVariantsResponse();
                            response.setNotConsumedPurchase(purchase);
                            singleSubscriber.onSuccess(response);
                            return;
                        }
                    }


                    for (ProductInfo productInfo : productInfosFromApi) {
                        final Sku sku = certainProduct.getSku(productInfo.externalCode);
                        // API products for which the store returned no Sku are skipped, so the
                        // grid can show fewer cards than the API listed.
                        if (sku == null) {
                            continue;
                        }

                        // durationType 1 selects the month plural with durationValue as both
                        // quantity and argument; for example, a value of 3 picks the plural form
                        // for 3 formatted with 3. Any other type formats the year string with
                        // durationValue.
                        final String period = productInfo.durationType == 1
                                ? MyFinancesApp.Companion.getInstance().getResources().getQuantityString(R.plurals.month, productInfo.durationValue, productInfo.durationValue)
                                : MyFinancesApp.Companion.getInstance().getString(R.string.year, productInfo.durationValue);
                        variants.add(new ProductVariant(
                                period,
                                sku.price,
                                productInfo.externalCode,
                                sku
                        ));
                    }
                }

                LoadProductVariantsResponse response = new LoadProductVariantsResponse();
                response.setProductVariants(variants);
                singleSubscriber.onSuccess(response);
            }
        }));
    }

    public Single<PurchaseResult> purchase(ProductVariant productVariant){
        return Single.create(singleSubscriber -> {

            // The one-shot flow is created before whenReady so that getPurchaseFlow inside the
            // ready callback returns it.
            mCheckout.createOneShotPurchaseFlow(new RequestListener<Purchase>() {
                @Override
                public void onSuccess(@Nonnull Purchase purchase) {
                    // A store purchase whose token is shorter than 30 characters is emitted as an
                    // error instead of a result.
                    if (purchase.token.length() < 30) {
                        singleSubscriber.onError(new Exception("Fake purchase"));
                        return;
                    }
                    singleSubscriber.onSuccess(new PurchaseResult(purchase, true));
                }

                @Override
                public void onError(int response, @Nonnull Exception e) {
                    if (response == 1) {// 1 - Cancelled. User cancelled purchase.
                        // Cancellation is emitted as a success with a false result, which lets
                        // callers tell it apart from failures.
                        singleSubscriber.onSuccess(new PurchaseResult(null, false));
                    } else {
                        singleSubscriber.onError(e);
                    }

                }
            });

            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    // The variant's Sku is passed with a null payload.
                    requests.purchase(productVariant.getSku(), null, mCheckout.getPurchaseFlow());
                }
            });
        });
    }

    public Single<Void> consume(String token) {
        return Single.create(singleSubscriber -> mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests billingRequests) {
                billingRequests.consume(token, new RequestListener<Object>() {
                    @Override
                    public void onSuccess(@Nonnull Object o) {
                        // Success emits null because the Single is typed Void.
                        singleSubscriber.onSuccess(null);
                    }

                    @Override
                    public void onError(int i, @Nonnull Exception e) {
                        e.printStackTrace();
                        singleSubscriber.onError(e);
                    }
                });
            }
        }));

    }
}
