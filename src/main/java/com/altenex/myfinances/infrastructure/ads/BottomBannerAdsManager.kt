/*
 * Contract for placing a banner ad in a container and hiding it.
 */
package com.altenex.myfinances.infrastructure.ads

import android.view.ViewGroup

interface BottomBannerAdsManager {
    fun initAds(container: ViewGroup)

    fun removeAds(container: ViewGroup)
}
