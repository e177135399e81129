/*
 * Runs a biometric prompt for a fragment activity and relays its outcome to a
 * BiometricPromptCallback on the main thread. prompt builds an internal callback bound to the
 * activity, the caller's callback and the prompt info, then promptInternal creates a fresh
 * BiometricPrompt and starts it. The latest prompt is kept in a volatile field so that a success
 * can close it. A retry repeats the same build-and-authenticate cycle with the same inputs.
 */
package com.altenex.myfinances.infrastructure.biometric

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class BiometricService(
    private val context: Context
) {

    private val biometricUtils = BiometricUtils(context)
    @Volatile
    private var biometricPrompt: BiometricPrompt? = null

    fun isFingerPrintEnabled(): Boolean = SettingsManager.isFingerprintEnabled()

    /**
     * The checks short-circuit in order, so the hardware, permission and enrollment checks run
     * only once the SDK level check passes.
     */
    fun isFingerPrintSupported(): Boolean {
        return biometricUtils.isSdkVersionSupported()
                && biometricUtils.isHardwareSupported()
                && biometricUtils.isPermissionGranted()
                && biometricUtils.isFingerprintAvailable()
    }

    fun prompt(
        activity: FragmentActivity,
        biometricPromptCallback: BiometricPromptCallback,
        promptInfo: BiometricPrompt.PromptInfo
    ) {

        val internalCallback: BiometricPromptInternalCallbackHandler.Callback = createInternalCallback(activity, biometricPromptCallback, promptInfo)

        promptInternal(activity, internalCallback, promptInfo)
    }

    private fun createInternalCallback(
        activity: FragmentActivity,
        biometricPromptCallback: BiometricPromptCallback,
        promptInfo: BiometricPrompt.PromptInfo
    ): BiometricPromptInternalCallbackHandler.Callback {
        val internalCallback = object : BiometricPromptInternalCallbackHandler.Callback {

            override fun success() {
                // Close the prompt first, then report success after a short delay on the main thread
                biometricPrompt?.cancelAuthentication()
                // The 100 ms delay lets the cancelled prompt close before the caller hears of
                // success. The timer fires off the main thread, so observeOn moves delivery back
                // to it.
                Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { biometricPromptCallback.success() }
            }

            override fun cancel() {
                activity.runOnUiThread { biometricPromptCallback.cancel() }
            }

            override fun failure(message: String) {
                activity.runOnUiThread { biometricPromptCallback.failure(message) }
            }

            override fun retry() {
                // Show the prompt again with a fresh callback
                activity.runOnUiThread {
                    val internalCallback = createInternalCallback(activity, biometricPromptCallback, promptInfo)
                    promptInternal(activity, internalCallback, promptInfo)
                }
            }
        }
        return internalCallback
    }

    private fun promptInternal(activity: FragmentActivity, internalCallback: BiometricPromptInternalCallbackHandler.Callback, promptInfo: BiometricPrompt.PromptInfo) {
        // Each call makes a new single-thread executor, so the androidx callbacks, and with them
        // the internal callback methods, run off the UI thread. That is why cancel, failure and
        // retry hop back with runOnUiThread.
        biometricPrompt = BiometricPrompt(
            activity,
            Executors.newSingleThreadExecutor(),
            BiometricPromptInternalCallbackHandler.createAuthenticationCallback(internalCallback)
        )

        biometricPrompt!!.authenticate(promptInfo)
    }
}
