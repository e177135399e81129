/*
 * Declares the reactive billing operations that BillingHelper uses. A caller connects first, then
 * lists purchases keyed by product id, pays by product type, consumes purchases, reads prices by
 * id, and finally disconnects.
 */
package com.altenex.myfinances.infrastructure.billing

import android.app.Activity

import com.android.billingclient.api.Purchase
import com.altenex.myfinances.billing.products.ProductIdentifier

import java.util.HashMap

import rx.Completable
import rx.Single

interface BillingProvider {

	fun connect(): Completable

	fun listPurchases(): Single<HashMap<String, Purchase>>

	fun makePayment(activity: Activity, productIdentifier: ProductIdentifier, type: String): Single<PaymentResult>

	fun consumePurchase(purchase: Purchase): Completable

	fun queryPrices(skus: List<String>): Single<HashMap<String, String>>

	fun disconnect(): Completable
}
