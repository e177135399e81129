/*
 * Loads and shows an AppLovin MAX interstitial. Both steps are skipped when ads were removed in
 * settings or the subscription excludes them. loadNewInterstitial replaces the held ad with a new
 * one bound to the given activity and starts loading it. showInterstitial shows that ad only once
 * it reports ready, so a load must come first.
 */
package com.altenex.myfinances.infrastructure.ads.applovin

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.infrastructure.ads.BaseFullScreenAdsManager
import com.altenex.myfinances.infrastructure.config.RemoteConfig

import timber.log.Timber

class AppLovinFullScreenAdsManager(remoteConfig: RemoteConfig) : BaseFullScreenAdsManager(remoteConfig), MaxAdListener {

	private var interstitialAd: MaxInterstitialAd? = null

	override fun loadNewInterstitial(activity: Activity) {
		if (SettingsManager.isAdsRemoved()) {
			return
		}

		if (SubscriptionService().isSubscriptionWithoutAds()) {
			return
		}

		// Each call replaces the previous instance, and this class no longer holds a reference to
		// the old one.
		interstitialAd = MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", activity)
		interstitialAd?.setListener(this)

		interstitialAd?.loadAd()
	}

	override fun showInterstitial() {
		if (SettingsManager.isAdsRemoved()) {
			return
		}

		if (SubscriptionService().isSubscriptionWithoutAds()) {
			return
		}

		// Comparing with true treats a null ad, meaning none was loaded yet, as not ready.
		if (interstitialAd?.isReady == true) {
			interstitialAd?.showAd()
		}
	}


	override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
		Timber.v("onAdDisplayFailed")
	}

	override fun onAdDisplayed(maxAd: MaxAd) {
		Timber.v("onAdDisplayed")
	}

	override fun onAdHidden(maxAd: MaxAd) {
		Timber.v("onAdHidden")
	}

	override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
		Timber.v("onAdLoadFailed")
	}

	override fun onAdClicked(maxAd: MaxAd) {
		Timber.v("onAdClicked")
	}


	override fun onAdLoaded(maxAd: MaxAd) {
		Timber.v("onAdLoaded")
		// The base-class hook runs after each successful load, not when the ad is shown or hidden.
		calculateNextInterstitialShow()
	}
}
