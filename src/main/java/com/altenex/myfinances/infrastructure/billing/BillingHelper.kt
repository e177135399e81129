/*
 * Runs in-app billing for the home activity and reports outcomes through IBillingResult. setup
 * connects, lists the owned purchases, tells the listener whether remove-ads is owned, and
 * consumes any owned coffee purchases, showing a thank-you dialog after each one. removeAdverts
 * starts the remove-ads purchase and maps its result onto listener callbacks. buyCoffee and
 * buySubscription hand the payment Single back for the caller to subscribe to. setup has to come
 * before purchases, and dispose disconnects when the helper is finished.
 */
package com.altenex.myfinances.infrastructure.billing

import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.altenex.myfinances.HomeActivity
import com.altenex.myfinances.R
import com.altenex.myfinances.billing.products.ProductIdentifier

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class BillingHelper(
	private val activity: HomeActivity,
	private val billingProvider: BillingProvider,
	private val billingResultListener: IBillingResult) {

	/**
	 * When onCannotRemoveAgain returns true, removeAdverts stops before any payment starts.
	 */
	interface IBillingResult {
		fun onSuccess()
		fun onPendingPayment()
		fun onFailed()
		fun onCheckedIsRemovedFinish(isRemoved: Boolean)
		fun onCannotRemoveAgain(): Boolean
	}

	fun setup() {
		// defer means listPurchases is only built once connect has completed.
		billingProvider.connect()
			.andThen(Single.defer { billingProvider.listPurchases() })
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess { purchases ->

				if (purchases.containsKey(ProductIdentifier.REMOVE_ADS.sku)) {
					billingResultListener.onCheckedIsRemovedFinish(true)
				} else {
					billingResultListener.onCheckedIsRemovedFinish(false)
				}

				// Each coffee size is consumed on its own, so owning all three shows three
				// dialogs; a consumed in-app product can be bought again.
				purchases[ProductIdentifier.COFFEE_SMALL.sku]?.run {
					billingProvider.consumePurchase(this)
						.subscribe { displayThanksForSupportAlert() }
				}

				purchases[ProductIdentifier.COFFEE_MEDIUM.sku]?.run {
					billingProvider.consumePurchase(this)
						.subscribe { displayThanksForSupportAlert() }
				}

				purchases[ProductIdentifier.COFFEE_LARGE.sku]?.run {
					billingProvider.consumePurchase(this)
						.subscribe { displayThanksForSupportAlert() }
				}
			}.subscribe({

			}, {
				// A failure to connect or to list purchases is only logged, and
				// onCheckedIsRemovedFinish is then never called.
				Timber.e(it)
			})
	}

	private fun displayThanksForSupportAlert() {
		val message = activity.getString(R.string.thanks_for_support)
		alert(message)
	}

	fun queryCoffeePrices(): Single<HashMap<String, String>> {
		return billingProvider.queryPrices(listOf(
				ProductIdentifier.COFFEE_SMALL.sku,
				ProductIdentifier.COFFEE_MEDIUM.sku,
				ProductIdentifier.COFFEE_LARGE.sku
		))
	}

	fun dispose() {
		billingProvider.disconnect()
			.subscribe({

			}, {
				Timber.e(it)
			})
	}

	/**
	 * Starts the purchase flow for removing ads.
	 */
	fun removeAdverts() {
		if (billingResultListener.onCannotRemoveAgain()) {
			return
		}

		// Remove-ads is a one-time in-app product, unlike buySubscription, which uses the subs
		// type.
		billingProvider.makePayment(activity, ProductIdentifier.REMOVE_ADS, "inapp")
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				// Both PaymentResult cases are handled, so every successful emission reaches the
				// listener.
				when (it) {
					is PaymentResult.SuccessfulPayment -> {
						billingResultListener.onSuccess()
					}
					is PaymentResult.PendingPayment -> {
						billingResultListener.onPendingPayment()
					}
				}
			}, {
				// Errors from the payment flow, including a cancelled purchase if the provider
				// reports it as an error, end up in onFailed.
				Timber.e(it)
				billingResultListener.onFailed()
			})
	}

	/**
	 * The Single is returned without subscribing and without schedulers, so the caller decides
	 * both.
	 */
	fun buyCoffee(coffeeSku: ProductIdentifier): Single<PaymentResult> {
		return billingProvider.makePayment(activity, coffeeSku, "inapp")
	}

	fun buySubscription(sku: ProductIdentifier): Single<PaymentResult> {
		return billingProvider.makePayment(activity, sku, "subs")
	}

	private fun alert(message: String) {
		val bld = AlertDialog.Builder(activity)
		bld.setMessage(message)
		// A null listener means the OK button only dismisses the dialog.
		bld.setNeutralButton("OK", null)
		Log.d(TAG, "Showing alert dialog: $message")
		bld.create().show()
	}

	companion object {
		private const val TAG = "BillingHelper"
	}
}
