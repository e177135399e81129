/*
 * Builds the app's Koin dependency graph by binding interfaces to concrete implementations in
 * three modules, which appComponent gathers for loading at startup. File backup, export, import
 * and sync-event processors are singletons shared by every consumer, while ad components and
 * RemoteConfig are factories created anew on each request. Several bindings need the Android
 * context registered at Koin startup.
 */
package com.altenex.myfinances.infrastructure.di

import android.content.Context
import com.altenex.myfinances.infrastructure.ads.AdsSdk
import com.altenex.myfinances.infrastructure.ads.BottomBannerAdsManager
import com.altenex.myfinances.infrastructure.ads.FullScreenAdsManager
import com.altenex.myfinances.infrastructure.ads.admob.AdMobAds
import com.altenex.myfinances.infrastructure.ads.applovin.AppLovinBottomBannerAdsManager
import com.altenex.myfinances.infrastructure.ads.applovin.AppLovinFullScreenAdsManager
import com.altenex.myfinances.infrastructure.ads.applovin.AppLovinSdk
import com.altenex.myfinances.infrastructure.config.RemoteConfig
import com.altenex.myfinances.sync.events.SyncEventExportFileProcessor
import com.altenex.myfinances.sync.events.SyncEventExportFileProcessorImpl
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor
import com.altenex.myfinances.synchronization.backup.services.FileZipper
import com.altenex.myfinances.synchronization.backup.services.FileZipperImpl
import com.altenex.myfinances.synchronization.backup.services.SFADbBackupProcessorImpl
import com.altenex.myfinances.synchronization.exportdata.processor.ExportFileProcessor
import com.altenex.myfinances.synchronization.exportdata.processor.ExportFileProcessorImpl
import com.altenex.myfinances.synchronization.importdata.processor.ImportFileProcessor
import com.altenex.myfinances.synchronization.importdata.processor.ImportFileProcessorImpl
import com.altenex.myfinances.synchronization.importdata.processor.TextFileReader
import com.altenex.myfinances.synchronization.importdata.processor.TextFileReaderImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

private val appModule = module {
    // FileZipper is declared further down; Koin resolves get() lazily when the singleton is first
    // requested, so declaration order inside a module does not matter.
    single<DbBackupProcessor> { SFADbBackupProcessorImpl(get<FileZipper>()) }
    // androidContext() fails at resolution time unless Koin was started with an Android context.
    single<ExportFileProcessor> { ExportFileProcessorImpl(androidContext()) }
    single<FileZipper> { FileZipperImpl() }
    single<TextFileReader> { TextFileReaderImpl(androidContext()) }
    single<ImportFileProcessor> { ImportFileProcessorImpl(get<TextFileReader>()) }
    single<SyncEventExportFileProcessor> { SyncEventExportFileProcessorImpl(androidContext()) }
}

private val adModule = module {
    // As a factory, each injection creates a new AppLovinSdk; the Context comes from the one
    // registered through androidContext at startup.
    factory<AdsSdk> {
        AppLovinSdk(
            get<Context>()
        )
    }

    factory<AdMobAds> {
        AdMobAds(
            get<Context>()
        )
    }

    factory<BottomBannerAdsManager> {
        AppLovinBottomBannerAdsManager()
    }

    factory<FullScreenAdsManager> {
        // RemoteConfig is bound in settingsModule, and because it is a factory, each manager
        // receives its own fresh instance.
        AppLovinFullScreenAdsManager(get<RemoteConfig>())
    }
}

private val settingsModule = module {
    factory<RemoteConfig> { RemoteConfig() }
}

/**
 * adModule depends on settingsModule for RemoteConfig, so both must be loaded together.
 */
val appComponent: List<Module> = listOf(appModule, adModule, settingsModule)
