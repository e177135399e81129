/*
 * Wraps Firebase Remote Config. One chained sequence sets the fetch interval, loads the bundled
 * defaults and fetches fresh values, and the class exposes the full-screen-ad operation count.
 */
package com.altenex.myfinances.infrastructure.config

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.altenex.myfinances.R

class RemoteConfig {

    private val firebaseRemoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    /**
     * The value is read once at construction, so values that init() activates later are not
     * reflected in this property.
     */
    val operationsBetweenFullScreenAds: Long

    init {
        operationsBetweenFullScreenAds =
            firebaseRemoteConfig.getLong(OPERATIONS_BETWEEN_FULL_SCREEN_AD)
    }

    fun init() {
        val config: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60L * 12L)
            .build()

        // Defaults are set only after the settings succeed, and fetching starts only after the
        // defaults load.
        firebaseRemoteConfig.setConfigSettingsAsync(config)
            .onSuccessTask {
                firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            }
            .onSuccessTask {
                firebaseRemoteConfig.fetchAndActivate()
            }
    }

    companion object {
        private const val OPERATIONS_BETWEEN_FULL_SCREEN_AD = "operations_between_full_screen_ads"
    }
}
