/*
 * AdMob version of the full-screen ads contract, which takes its due-or-not counter logic from
 * BaseFullScreenAdsManager. Loading and showing both stop early when ads were removed by the
 * stored flag or when the subscription excludes ads.
 */
package com.altenex.myfinances.infrastructure.ads.admob

import android.app.Activity
import android.content.Context

import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.infrastructure.ads.BaseFullScreenAdsManager
import com.altenex.myfinances.infrastructure.config.RemoteConfig

class AdMobFullScreenAdsManager(private val context: Context, remoteConfig: RemoteConfig)
    : BaseFullScreenAdsManager(remoteConfig) {

    private val adRequest = AdMobRequest.get()

    override fun loadNewInterstitial(activity: Activity) {
        // Either condition on its own is enough to skip loading.
        if (SettingsManager.isAdsRemoved() || SubscriptionService().isSubscriptionWithoutAds()) {
            return
        }
    }

    override fun showInterstitial() {
        if (SettingsManager.isAdsRemoved() || SubscriptionService().isSubscriptionWithoutAds()) {
            return
        }
    }
}
