/*
 * Turns androidx BiometricPrompt results into a four-way internal callback. Success passes
 * straight through, and error codes are sorted: a timeout asks for a retry, user or
 * negative-button dismissal counts as a cancel, and any other error becomes a failure carrying the
 * system's message.
 */
package com.altenex.myfinances.infrastructure.biometric

import androidx.biometric.BiometricPrompt

internal class BiometricPromptInternalCallbackHandler {

    internal interface Callback {
        fun success()
        fun failure(message: String)
        fun cancel()
        fun retry()
    }

    internal companion object {
        fun createAuthenticationCallback(callback: Callback)
                : BiometricPrompt.AuthenticationCallback {
            return object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    callback.success()
                }

                /**
                 * A timeout maps to retry so the caller can reopen the prompt instead of reporting
                 * a failure.
                 */
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    when (errorCode) {
                        BiometricPrompt.ERROR_TIMEOUT -> callback.retry()
                        BiometricPrompt.ERROR_USER_CANCELED -> callback.cancel()
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> callback.cancel()
                        else -> callback.failure(errString.toString())
                    }
                }
            }
        }
    }
}
