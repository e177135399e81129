/*
 * Starts the AppLovin SDK for the given context with MAX mediation and verbose logging off; the
 * completion callback is empty.
 */
package com.altenex.myfinances.infrastructure.ads.applovin

import android.content.Context

import com.altenex.myfinances.infrastructure.ads.AdsSdk

class AppLovinSdk(private val context: Context) : AdsSdk {

	override fun init() {
		// The full name is needed because this class is also named AppLovinSdk.
		com.applovin.sdk.AppLovinSdk.getInstance(context).run {
			mediationProvider = "max"
			settings.setVerboseLogging(false)
			initializeSdk {
			}
		}
	}
}
