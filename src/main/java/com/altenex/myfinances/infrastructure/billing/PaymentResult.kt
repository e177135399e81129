/*
 * Outcomes of a successful payment: either completed, or pending and not yet finished.
 */
package com.altenex.myfinances.infrastructure.billing

sealed class PaymentResult {
	object SuccessfulPayment : PaymentResult()
	object PendingPayment : PaymentResult()
}
