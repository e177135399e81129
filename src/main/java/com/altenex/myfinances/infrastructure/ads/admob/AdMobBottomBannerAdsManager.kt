/*
 * Fills a container with a single AdMob banner unless the user's subscription excludes ads.
 * Removing the ad hides the container. One ad request, built when the manager is constructed, is
 * reused for every load.
 */
package com.altenex.myfinances.infrastructure.ads.admob

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService
import com.altenex.myfinances.infrastructure.ads.BottomBannerAdsManager

class AdMobBottomBannerAdsManager(private val context: Context) : BottomBannerAdsManager {

    private val adRequest = AdMobRequest.get()

    override fun initAds(adsBottomContainer: ViewGroup) {
        // This returns before touching the container, so its visibility stays as it was.
        if (SubscriptionService().isSubscriptionWithoutAds()) {
            return
        }

        adsBottomContainer.visibility = View.VISIBLE
        // Clearing the container first keeps repeated calls from stacking banners.
        adsBottomContainer.removeAllViews()
        val cardAdView = AdView(context)
        cardAdView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        cardAdView.setAdSize(AdSize.BANNER)
        adsBottomContainer.addView(cardAdView)

        cardAdView.loadAd(adRequest)
    }

    override fun removeAds(adsBottomContainer: ViewGroup) {
        // The banner view stays in the container, and only its visibility changes.
        adsBottomContainer.visibility = View.GONE
    }
}
