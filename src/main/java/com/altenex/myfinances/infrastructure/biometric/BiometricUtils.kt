/*
 * Answers the separate capability questions that BiometricService combines: minimum SDK level,
 * fingerprint hardware present, fingerprints enrolled, and the runtime permission granted. Each
 * answer is queried fresh from the given context on every call.
 */
package com.altenex.myfinances.infrastructure.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

class BiometricUtils(private val context: Context) {

    fun isSdkVersionSupported(): Boolean {
        // Fingerprint APIs start at Marshmallow, API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isHardwareSupported(): Boolean {
        val fingerprintManager = FingerprintManagerCompat.from(context)
        return fingerprintManager.isHardwareDetected
    }

    fun isFingerprintAvailable(): Boolean {
        val fingerprintManager = FingerprintManagerCompat.from(context)
        return fingerprintManager.hasEnrolledFingerprints()
    }

    fun isPermissionGranted(): Boolean {
        // API 28 and later check USE_BIOMETRIC, and older levels check USE_FINGERPRINT, so on API
        // 27 only the fingerprint permission decides.
        return if (Build.VERSION.SDK_INT >= 28)
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.USE_BIOMETRIC
            ) == PackageManager.PERMISSION_GRANTED
        else
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.USE_FINGERPRINT
            ) == PackageManager.PERMISSION_GRANTED
    }
}
