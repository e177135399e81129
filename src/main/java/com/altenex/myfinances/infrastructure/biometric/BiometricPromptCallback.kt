/*
 * Contract the app implements to receive the outcome of a biometric prompt.
 */
package com.altenex.myfinances.infrastructure.biometric

interface BiometricPromptCallback {
    fun success()
    fun failure(message: String)
    fun cancel()
}
