/*
 * Starts the Google Mobile Ads SDK with the given context and ignores the completion callback.
 */
package com.altenex.myfinances.infrastructure.ads.admob

import android.content.Context

import com.google.android.gms.ads.MobileAds

class AdMobAds(private val context: Context) {

    fun init() {
        MobileAds.initialize(context) { }
    }
}
