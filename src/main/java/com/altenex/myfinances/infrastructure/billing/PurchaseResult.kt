/*
 * Holds a purchase outcome: either the completed Purchase or the exception that ended it.
 */
package com.altenex.myfinances.infrastructure.billing

import com.android.billingclient.api.Purchase

sealed class PurchaseResult {

	data class SuccessfulPurchaseResult(val purchase: Purchase) : PurchaseResult()

	data class ErrorPurchaseResult(val error: Exception) : PurchaseResult()
}
