/*
 * Adapts AdMobAds to the AdsSdk interface by passing init through to it.
 */
package com.altenex.myfinances.infrastructure.ads.admob

import com.altenex.myfinances.infrastructure.ads.AdsSdk

class AdMobSdk(private val ads: AdMobAds) : AdsSdk {
    override fun init() {
        ads.init()
    }
}
