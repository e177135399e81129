/*
 * Wraps the Play Billing client in RxJava 1 streams so that callers can connect, read prices, buy,
 * list and consume in-app products. connect() must run first: it builds the client and a purchases
 * listener that pushes every purchase outcome into the purchaseResult subject, and all other
 * methods reach the client through a nullable field. makePayment chains querySkuDetails, then
 * launchBillingFlow, then waits for one item from that subject, and finally acknowledges or
 * consumes the purchase. Every billing callback goes through handleResult, which sorts response
 * codes into success, user cancellation or error.
 */
package com.altenex.myfinances.infrastructure.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.altenex.myfinances.billing.products.ProductIdentifier
import rx.Completable
import rx.Single
import rx.subjects.PublishSubject
import timber.log.Timber

class GoogleBillingProvider(private val context: Context) : BillingProvider {

    /**
     * Stays null until connect() runs and is replaced on each later connect(); while it is null,
     * the ?. calls below skip the request, so most created Singles emit nothing.
     */
    private var billingClient: BillingClient? = null

    override fun connect(): Completable {
        // The client is built as soon as connect() is called, but the connection only starts when
        // the returned Completable is subscribed. The listener forwards only the first purchase of
        // the list, and a null list forwards nothing.
        billingClient = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases ->
                handleResult(billingResult, onSuccess = {
                    purchases?.first()?.let { purchase ->
                        purchaseResult.onNext(PurchaseResult.SuccessfulPurchaseResult(purchase))
                    }
                }, onError = {
                    Log.e("BILLING", "${billingResult.debugMessage}")
                    purchaseResult.onNext(
                        PurchaseResult.ErrorPurchaseResult(
                            Exception(
                                "Purchase failed - response code: ${billingResult.responseCode}, ",
                            ),
                        ),
                    )
                })
            }
            .enablePendingPurchases()
            .build()


        // A setup result of OK completes the Completable; any other code, or a service disconnect,
        // fails it with an exception.
        return Completable.create { subscriber ->
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode

                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        subscriber.onCompleted()
                    } else {
                        subscriber.onError(Exception("Start billing connection failed $responseCode"))
                    }
                }

                override fun onBillingServiceDisconnected() {
                    subscriber.onError(Exception("Billing service disconnected"))
                }

            })
        }
    }

    /**
     * SKUs are always queried as INAPP here, whatever type makePayment uses. SKUs the store does
     * not return are simply missing from the map.
     */
    override fun queryPrices(skus: List<String>): Single<HashMap<String, String>> {
        return Single.create { subscriber ->
            billingClient?.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP)
                    .setSkusList(skus).build()
            ) { billingResult, skuDetailsList ->
                handleResult(
                    billingResult,
                    onSuccess = {
                        val priceList = HashMap<String, String>()

                        skuDetailsList?.forEach {
                            val sku = it.sku
                            val price = it.price
                            // Keyed by SKU with the store's formatted price string as the value,
                            // so a repeated SKU keeps the last entry.
                            priceList[sku] = price
                        }

                        subscriber.onSuccess(priceList)
                    },
                    onError = {
                        subscriber.onError(Exception("Unable to fetch prices"))
                    },
                )
            }
        }
    }

    /**
     * The flow runs in this order: details lookup, launching the purchase screen, waiting for the
     * listener, then checking the purchase state. Each step starts only after the previous one
     * emits, and any failure ends the whole Single.
     */
    override fun makePayment(
        activity: Activity,
        productIdentifier: ProductIdentifier,
        type: String,
    ): Single<PaymentResult> {
        return querySkuDetails(productIdentifier.sku, type)
            .flatMap { it ->
                launchBillingFlow(it, activity)
            }
            .flatMapObservable {
                // A PublishSubject replays nothing, so only a result pushed after this
                // subscription, which happens once the flow has launched, is seen. A cancelled
                // purchase never reaches the subject because handleResult ignores USER_CANCELED,
                // so this wait does not end in that case.
                purchaseResult.take(1)
            }
            .flatMapSingle { purchaseResult ->
                when (purchaseResult) {
                    is PurchaseResult.SuccessfulPurchaseResult -> Single.just(purchaseResult.purchase)
                    is PurchaseResult.ErrorPurchaseResult -> Single.error(purchaseResult.error)
                }
            }
            .toSingle()
            .flatMap { purchase ->
                processSuccessfulPayment(type, productIdentifier, purchase)
            }
    }

    /**
     * The product's isConsumable flag chooses between consuming and acknowledging a completed
     * purchase.
     */
    private fun processSuccessfulPayment(
        type: String,
        sku: ProductIdentifier,
        purchase: Purchase,
    ): Single<PaymentResult> {
        return when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // Consuming releases the item so it can be bought again; non-consumables are
                // acknowledged instead and stay owned.
                if (sku.isConsumable)
                    consume(purchase)
                else
                    acknowledge(purchase)
            }

            // A pending purchase is reported without being acknowledged or consumed. Any other
            // state, such as unspecified, fails the Single.
            Purchase.PurchaseState.PENDING -> Single.just(PaymentResult.PendingPayment)
            else -> Single.error(Exception("Unspecified purchase state."))
        }
    }

    /**
     * Emits SuccessfulPayment only when acknowledgement returns OK.
     */
    private fun acknowledge(purchase: Purchase): Single<PaymentResult> {
        return Single.create { subscriber ->
            billingClient?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build(),
            ) { billingResult ->
                handleResult(billingResult, onSuccess = {
                    subscriber.onSuccess(
                        PaymentResult.SuccessfulPayment,
                    )
                }, onError = {
                    subscriber.onError(Exception("Sth wrong happened"))
                })

            }
        }
    }

    /**
     * Behaves like acknowledge but consumes the token. Unlike consumePurchase, it gives no error
     * when the client is null.
     */
    private fun consume(purchase: Purchase): Single<PaymentResult> {
        return Single.create { subscriber ->
            billingClient?.consumeAsync(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build(),
            ) { billingResult, _ ->
                handleResult(billingResult, onSuccess = {
                    subscriber.onSuccess(
                        PaymentResult.SuccessfulPayment,
                    )
                }, onError = {
                    subscriber.onError(Exception("Sth wrong happened"))
                })
            }
        }
    }

    // Results delivered by the purchases-updated listener set up in connect()
    private val purchaseResult = PublishSubject.create<PurchaseResult>()

    /**
     * The type comes from the caller, so it can differ from the INAPP type used by queryPrices and
     * listPurchases.
     */
    private fun querySkuDetails(
        sku: String,
        type: String,
    ): Single<List<SkuDetails>> {
        return Single.create { subscriber ->
            billingClient?.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setSkusList(listOf(sku))
                    .setType(type)
                    .build(),
            ) { billingResult, skuDetails ->
                handleResult(billingResult, onSuccess = {
                    if (skuDetails?.isNotEmpty() == true) {
                        subscriber.onSuccess(skuDetails)
                    } else {
                        // An empty or null result is turned into an error here, which means
                        // launchBillingFlow always receives at least one element.
                        subscriber.onError(Exception("Empty SKU details"))
                    }
                }, onError = {
                    subscriber.onError(Exception("Unable to fetch SKU details"))
                })
            }
        }
    }

    /**
     * Only the first details entry is used. The "Success" string it emits is discarded by
     * makePayment, whose real result comes later from the listener.
     */
    private fun launchBillingFlow(
        it: List<SkuDetails>,
        activity: Activity,
    ): Single<String> {
        return Single.create { subscriber ->
            val skuDetails = it[0]
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            // Null when the client is null, which falls into the error branch below.
            val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)?.responseCode
            // Listed failure codes and null fail with the code in the message, OK succeeds, and
            // any unlisted code gives "Unknown error". USER_CANCELED here covers only the launch
            // call itself, not a purchase cancelled later on the purchase screen.
            when (responseCode) {
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                BillingClient.BillingResponseCode.USER_CANCELED,
                null,
                -> {
                    subscriber.onError(Exception("Something went wrong with the payment ${responseCode}"))
                }

                BillingClient.BillingResponseCode.OK -> {
                    subscriber.onSuccess("Success")
                }

                else -> {
                    subscriber.onError(Exception("Unknown error"))
                }
            }
        }
    }

    /**
     * Owned INAPP purchases are returned as a map from product id to Purchase.
     */
    override fun listPurchases(): Single<HashMap<String, Purchase>> {
        return Single.create { subscriber ->
            billingClient?.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
            ) { billingResult, skuDetailsList ->
                handleResult(
                    billingResult,
                    onSuccess = {
                        val priceList = HashMap<String, Purchase>()
                        skuDetailsList?.forEach {
                            // Only the first product id of each purchase is used as the key, so
                            // two purchases sharing that id keep the later one.
                            priceList[it.skus.first()] = it
                        }

                        subscriber.onSuccess(priceList)
                    },
                    onError = {
                        subscriber.onError(Exception("Unable to fetch purchases"))
                    },
                )
            }
        }
    }

    /**
     * Reports a Completable instead of a PaymentResult, for purchases found through listPurchases.
     */
    override fun consumePurchase(purchase: Purchase): Completable {
        return Completable.create { subscriber ->
            Timber.i("Consuming purchase $purchase")
            // consumeAsync returns Unit when the client exists, so the elvis branch runs only when
            // billingClient is null.
            billingClient?.consumeAsync(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build(),
            ) { billingResult, _ ->
                handleResult(
                    billingResult,
                    onSuccess = {
                        subscriber.onCompleted()
                    },
                    onError = {
                        subscriber.onError(Exception("Unable to consume purchase"))
                    },
                )
            } ?: subscriber.onError(Exception("Billing client is null"))
        }
    }

    /**
     * Each caller passes one callback for OK and one for failures. USER_CANCELED calls neither, so
     * whatever Single or Completable is waiting on the result never terminates.
     */
    private fun handleResult(
        billingResult: BillingResult,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                onSuccess.invoke()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Timber.e(
                    "Do nothing, process has been canceled by the user." +
                        " Status code: ${billingResult.responseCode} (${billingResult.debugMessage})",
                )
            }
            else -> {
                Timber.e("Billing result error. Status code: ${billingResult.responseCode} (${billingResult.debugMessage})")
                onError.invoke()
            }
        }
    }

    /**
     * Runs on subscribe. The ended client stays in the field, so a later connect() builds a fresh
     * client rather than reusing it.
     */
    override fun disconnect(): Completable {
        return Completable.fromAction {
            billingClient?.endConnection()
        }
    }
}
