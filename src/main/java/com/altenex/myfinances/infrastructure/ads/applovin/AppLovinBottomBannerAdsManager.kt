/*
 * Shows an AppLovin MAX banner in a bottom container and hides it again, unless the user's
 * subscription excludes ads. initAds clears the container, adds a transparent full-width banner of
 * a fixed dimension height, and starts loading it. The banner carries a tag so that removeAds can
 * find it later, hide the container and stop its auto refresh. The class is its own banner
 * listener, and its callbacks only write debug logs.
 */
package com.altenex.myfinances.infrastructure.ads.applovin

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.altenex.myfinances.R
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService
import com.altenex.myfinances.infrastructure.ads.BottomBannerAdsManager

import timber.log.Timber

class AppLovinBottomBannerAdsManager: MaxAdViewAdListener, BottomBannerAdsManager {

    override fun initAds(adsBottomContainer: ViewGroup) {
        // When the subscription excludes ads, this returns before anything else runs, so the
        // container keeps whatever visibility it already had.
        val isSubscriptionWithoutAds = SubscriptionService().isSubscriptionWithoutAds()
        if (isSubscriptionWithoutAds) {
            return
        }

        adsBottomContainer.visibility = View.VISIBLE

        // Every call creates a new banner, so clearing the container first keeps repeated calls
        // from stacking banners.
        adsBottomContainer.removeAllViews()

        val adView = MaxAdView("YOUR_BANNER_AD_UNIT_ID", adsBottomContainer.context)

        adView.setListener(this)

        // This tag must match the one removeAds searches for.
        adView.tag = "adds"

        val heightPx = adsBottomContainer.context.resources.getDimensionPixelSize(R.dimen.banner_height)

        val width = ViewGroup.LayoutParams.MATCH_PARENT

        adView.layoutParams = FrameLayout.LayoutParams(width, heightPx)
        adView.setBackgroundColor(Color.TRANSPARENT)

        adsBottomContainer.addView(adView)

        adView.loadAd()
    }

    override fun removeAds(adsBottomContainer: ViewGroup) {
        adsBottomContainer.visibility = View.GONE
        // This is null when initAds never added a banner; the ?. call then does nothing, and the
        // view stays in the hidden container.
        val adView = adsBottomContainer.findViewWithTag<MaxAdView>("adds")
        adView?.stopAutoRefresh()
    }

    override fun onAdLoaded(ad: MaxAd) {
        Timber.d("onAdLoaded")
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Timber.d("onAdDisplayed")
    }

    override fun onAdHidden(ad: MaxAd) {
        Timber.d("onAdHidden")
    }

    override fun onAdClicked(ad: MaxAd) {
        Timber.d("onAdLoaded")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Timber.d("onAdLoaded")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Timber.d("onAdLoaded")
    }

    override fun onAdExpanded(ad: MaxAd) {
        Timber.d("onAdLoaded")
    }

    override fun onAdCollapsed(ad: MaxAd) {
        Timber.d("onAdLoaded")
    }
}
