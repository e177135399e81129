/*
 * Contract for loading and showing interstitials, and for deciding from a counter when one is due.
 */
package com.altenex.myfinances.infrastructure.ads

import android.app.Activity

interface FullScreenAdsManager {
    fun loadNewInterstitial(activity: Activity)

    fun showInterstitial()

    fun shouldShowAfterNextOperationSave(): Boolean

    fun shouldShowInterstitialAndIncrementCounter(): Boolean
}
