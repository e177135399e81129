/*
 * Decides when a full-screen ad is due by comparing a saved threshold with a stored count of
 * operation-save screen openings, both kept in SettingsManager. Subclasses call
 * calculateNextInterstitialShow to move the threshold to a multiple of the remote-config interval.
 */
package com.altenex.myfinances.infrastructure.ads

import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.infrastructure.config.RemoteConfig

import kotlin.math.ceil

abstract class BaseFullScreenAdsManager(private val remoteConfig: RemoteConfig)
    : FullScreenAdsManager {

    /**
     * Checks whether the ad is due at the next operation save.
     */
    override fun shouldShowAfterNextOperationSave(): Boolean {
        // This adds one to predict the next save without changing the stored count.
        return SettingsManager.getFullScreenAdNextShow() <= SettingsManager.getOperationSaveOpenCount() + 1
    }

    override fun shouldShowInterstitialAndIncrementCounter(): Boolean {
        // The counter is incremented whether or not the ad is due.
        return (SettingsManager.getFullScreenAdNextShow()
                <= SettingsManager.incrementOperationSaveOpenCountAndGetCurrentValue())
    }

    protected fun calculateNextInterstitialShow() {
        val operationSaveOpenCount = SettingsManager.getOperationSaveOpenCount()
        val operationsBetweenAds = remoteConfig.operationsBetweenFullScreenAds.toInt()

        // Rounds the count up to a multiple of the interval. With a count of 7 and an interval of
        // 5, ceil(1.4) = 2, which gives 10. A count of 10 stays at 10.
        val newFullScreenShowState = ceil(operationSaveOpenCount.toDouble() / operationsBetweenAds).toInt() * operationsBetweenAds
        SettingsManager.setFullScreenNextShow(newFullScreenShowState)
    }
}
