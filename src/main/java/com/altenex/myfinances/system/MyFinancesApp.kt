/*
 * Application subclass that boots the app process and exposes process-wide helpers. A companion
 * object holds the single instance, assigned at construction, plus a network check and a
 * notification-refresh stream. attachBaseContext runs first, settling the UI language and
 * installing MultiDex. onCreate then starts Koin before any injected service is touched, and
 * initialises Firebase, logging, remote config, currency, the daily notification alarm, PIN state
 * and ads. The class also tracks the registered HomeActivity and an optional message display, and
 * can restart the process through a delayed alarm.
 */
package com.altenex.myfinances.system

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Log

import androidx.multidex.MultiDex

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.altenex.myfinances.HomeActivity
import com.altenex.myfinances.R
import com.altenex.myfinances.businesslogic.remoteconfiguration.ConfigurationService
import com.altenex.myfinances.businesslogic.settings.BaseSettingsManager
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.infrastructure.ads.AdsSdk
import com.altenex.myfinances.infrastructure.config.RemoteConfig
import com.altenex.myfinances.infrastructure.di.appComponent
import com.altenex.myfinances.settings.AuthPreferences
import com.altenex.myfinances.settings.LocaleHelper
import com.altenex.myfinances.sync.BackgroundApiMessageDisplay
import com.altenex.myfinances.sync.IApiMessageDisplay
import com.altenex.myfinances.system.log.CrashlyticsTree
import com.altenex.myfinances.tasks.NotificationDailyAlarm

import java.util.Locale

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.solovyev.android.checkout.Billing

import rx.Observable
import rx.plugins.RxJavaErrorHandler
import rx.plugins.RxJavaPlugins
import rx.subjects.PublishSubject

import timber.log.Timber

class MyFinancesApp : Application() {

    companion object {

        val IsDebug = false
        /**
         * Set in the init block, so instance is readable as soon as the Application object is
         * constructed, before attachBaseContext or onCreate run.
         */
        private lateinit var mInstance: MyFinancesApp
        /**
         * A PublishSubject delivers only to current subscribers, so refreshes emitted before
         * anyone subscribes are lost.
         */
        private val notificationSubject = PublishSubject.create<Void>()

        val instance: MyFinancesApp
            get() = mInstance

        /**
         * True only when there is an active network and it reports being connected.
         */
        val isNetworkConnected: Boolean
            get() {
                val cm = mInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                return activeNetwork != null && activeNetwork.isConnected
            }

        fun refreshNotifications() {
            // Emits a null item purely as a signal, since Void has no values.
            notificationSubject?.onNext(null)
        }

        val notificationObservable: Observable<Void>
            get() = notificationSubject.asObservable()

    }

    /**
     * Koin injection is lazy, so these resolve on first use in onCreate, after startKoin has run.
     */
    private val remoteConfig: RemoteConfig by inject()
    private val adsSdk: AdsSdk by inject()

    var activeHomeActivity: HomeActivity? = null
        private set

    private var apiMessageDisplay: IApiMessageDisplay? = null

    init {
        mInstance = this
    }

    val billing = Billing(this, object : Billing.DefaultConfiguration() {
        override fun getPublicKey(): String {
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiqAWjtrUo/tdy6K7foBvt2K/PJsmZ96QJFpNXvgeGBljmSvsjUojswrhfsw25dyFP2Hbzr55Ol5wKWTBCWxpDrcED5qMiTRYjNbXSyXTnY6IIN/2b3tXUjusefKY8p3qC/5L1hEroHMWP4WwIxHl04ikur56Afpsz3NoX3H+JFU6/pbv3ZKCejkr3vuE7bhwIZSQ0l3WmzatCiy/YOwpvzswXdpYsk7X5c+r9/cyZOXEMVGfSB4L462fL9ZmkP2rPuWOFkykb4G1n9ZdzeYNRgQANni3ihOIZkz2jso+kXeUrNK83WAegOqQ/rVThtbzvsHQvlM+EsPsJXMHIu9JcQIDAQAB"
        }
    })

    fun setApiMessageDisplay(apiMessageDisplay: IApiMessageDisplay?) {
        this.apiMessageDisplay = apiMessageDisplay
    }

    /**
     * When no display is registered, a new BackgroundApiMessageDisplay is built on every call
     * rather than cached.
     */
    fun getApiMessageDisplay(): IApiMessageDisplay {
        return apiMessageDisplay
                ?:BackgroundApiMessageDisplay(this)
    }

    val applicationName: String
        get() {
            return applicationInfo.loadLabel(applicationContext.packageManager).toString()
        }

    fun registerHomeActivity(homeActivity: HomeActivity) {
        activeHomeActivity = homeActivity
    }

    fun unregisterHomeActivity(homeActivity: HomeActivity) {
        // Clears only if the same activity is still registered, so a late unregister from an older
        // instance cannot wipe a newer registration.
        if (activeHomeActivity == homeActivity)
            activeHomeActivity = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initCurrency()
    }

    private fun initLogging() {
        Timber.plant(CrashlyticsTree())
    }

    override fun attachBaseContext(base: Context) {
        // The language must be stored before it is read, and "empty" marks it as unset.
        initDeviceLanguageIfNeeded(base)
        val language = BaseSettingsManager.getLanguage(base)
        if (language != "empty")
            super.attachBaseContext(LocaleHelper.wrapBaseContext(base, language))
        else
            super.attachBaseContext(base)

        // Installed after super.attachBaseContext, because installation needs the attached base
        // context.
        MultiDex.install(this)
        android.support.multidex.MultiDex.install(this)
    }

    /**
     * For example, a device language of "de" is stored if it appears in languages_values,
     * otherwise "en" is stored.
     */
    private fun initDeviceLanguageIfNeeded(context: Context) {
        if (BaseSettingsManager.getLanguage(context) == "empty") {
            val currentLanguage = Locale.getDefault().language
            if (context.resources.getStringArray(R.array.languages_values).asList().contains(currentLanguage))
                BaseSettingsManager.setLanguage(context, currentLanguage)
            else
                BaseSettingsManager.setLanguage(context, "en")
        }
    }

    private fun initNotificationDaily() {
        SettingsManager.setDefaultNotyficationTimeIfNotSet()
        // A default notification time is ensured first so the alarm has a time to schedule
        // against.
        NotificationDailyAlarm().registerNextAlarm(instance)
    }

    fun forceRestart() {
        val intent = Intent(this, HomeActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP drops
        // any existing stack above HomeActivity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val PID = 654789
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
        val mPendingIntent = PendingIntent.getActivity(
            this@MyFinancesApp,
            PID,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Indexed assignment calls AlarmManager.set(RTC, now + 100 ms, intent), so the launch
        // fires shortly after exit, without waking the device.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = mPendingIntent
        System.exit(0)
    }

    fun initCurrency() {
        // Fills in the currency from the default locale only while it is still unset, so the
        // user's choice survives configuration changes.
        if (SettingsManager.getCurrencyString() == "empty") {
            var locale = Locale.getDefault()
            SettingsManager.setCurrency(locale)
        }
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/altenex/myfinances/system/MyFinancesApp;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()

        // Koin has to start before remoteConfig and adsSdk are first read below.
        startKoin {
            androidContext(this@MyFinancesApp)
            modules(appComponent)
        }

        // Firebase is initialised before the Crashlytics tree is planted and before the user id is
        // set.
        FirebaseApp.initializeApp(this)
        initLogging()

        remoteConfig.init()

        if (SettingsManager.isSyncEnabled()) {
            Firebase.crashlytics.setUserId(AuthPreferences(this).user)
        }

        registerActivityLifecycleCallbacks(ActivityManagerDetacher())

        // Errors reported to the RxJava plugin are logged at warning level, and any failure inside
        // that logging is swallowed.
        RxJavaPlugins.getInstance().registerErrorHandler(object : RxJavaErrorHandler() {
            override fun handleError(e: Throwable) {
                try {
                    Log.w("RxError", e)
                } catch (ignored: Exception) {
                }
            }
        })

        initCurrency()
        SettingsManager.incrementOpeningCounterApplication()
        initNotificationDaily()

        // The flag is reset on each process start, so a new process asks for the PIN whenever the
        // PIN is enabled.
        SettingsManager.setPinRequired(SettingsManager.isPinEnabled())

        ConfigurationService().updateConfiguration()

        adsSdk.init()
    }
}
