/*
 * Runs the app's main screen. On first launch, onCreate hands off to the walkthrough and finishes;
 * otherwise create() inflates the layout, starts the home fragment, and wires up the navigation
 * drawer, billing, ads, automatic backup and Google sign-in. Drawer selections either open a
 * dialog or start billing and return, or pop the top back-stack entry and start a fragment built
 * by NavigationDrawerFragmentFactory. Back-stack depth is shared state: at one entry or fewer,
 * syncDrawer passes true to the drawer, the notification item is shown, and a back press may exit
 * the app, which runs exit sync or automatic backup. onResume and onPause pair the MyFinancesApp
 * registration, the notification subscription and the Google API connection.
 */
package com.altenex.myfinances

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences
import com.altenex.myfinances.billing.BillingActivity
import com.altenex.myfinances.billing.SubscriptionEndingDialogCreator
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService
import com.altenex.myfinances.businesslogic.notification.service.NotificationService
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.businesslogic.sync.services.SyncBackgroundService
import com.altenex.myfinances.common.FragmentIdentifier
import com.altenex.myfinances.common.base.BaseActivity
import com.altenex.myfinances.common.base.OnBackPressedListener
import com.altenex.myfinances.common.system.MessageShower
import com.altenex.myfinances.home.HomeFragment
import com.altenex.myfinances.home.navigationdrawer.MyFinancesNavigationDrawer
import com.altenex.myfinances.home.navigationdrawer.NavigationDrawerFragment
import com.altenex.myfinances.home.navigationdrawer.NavigationDrawerFragmentFactory
import com.altenex.myfinances.infrastructure.ads.BottomBannerAdsManager
import com.altenex.myfinances.infrastructure.billing.BillingHelper
import com.altenex.myfinances.infrastructure.billing.GoogleBillingProvider
import com.altenex.myfinances.infrastructure.home.HomeActivityDialogCreator
import com.altenex.myfinances.infrastructure.home.HomeActivitySyncSetupHelper
import com.altenex.myfinances.infrastructure.home.RepeatedOperationsReceiverStarter
import com.altenex.myfinances.sync.GoogleSignInClient
import com.altenex.myfinances.sync.HomeApiMessageDisplay
import com.altenex.myfinances.sync.WebVersionDialog
import com.altenex.myfinances.synchronization.backup.copy.automatic.AutomaticCopyTask
import com.altenex.myfinances.system.MyFinancesApp
import com.altenex.myfinances.walkthrough.WalkthroughActivity
import org.koin.android.ext.android.inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HomeActivity : BaseActivity(), NavigationDrawerFragment.NavigationDrawerCallbacks, FragmentManager.OnBackStackChangedListener {

    /**
     * Assigned at the end of create(). onResume dereferences it with !!, which holds on the
     * walkthrough path only because onResume returns early while the activity is finishing.
     */
    var googleSignInClient: GoogleSignInClient? = null
        private set

    /**
     * Assigned in create() before billingHelper is built, because the billing callbacks add ads to
     * or remove them from this container.
     */
    private lateinit var adViewContainer: LinearLayout

    /**
     * Replaced on every onResume and unsubscribed in onPause, so each subscription depends on
     * onPause running before the next resume.
     */
    private var notificationWatcher: Subscription? = null
    /**
     * Found by id in create(). Most methods here use !! on it, so they assume create() has run.
     */
    private var mNavigationDrawerFragment: MyFinancesNavigationDrawer? = null
    var billingHelper: BillingHelper? = null
        private set

    /**
     * Holds the last value reported by onCheckedIsRemovedFinish. onCannotRemoveAgain reads it
     * together with the stored setting.
     */
    internal var mIsRemoved: Boolean = false
    /**
     * Stored only for BACKUP_EXPORT_IMPORT_REQUEST requests; a newer request of that code replaces
     * an older one.
     */
    private var fileListRequestListener: IPermissionRequestListener? = null

    var homeContentFrame: FrameLayout? = null
        private set
    private var drawerLayout: DrawerLayout? = null
    /**
     * Refreshed in every onPrepareOptionsMenu. updateNotificationUnreadCounter does nothing while
     * it is null.
     */
    internal var notificationAction: MenuItem? = null
    /**
     * Set to true only in startWalkthroughIfNeeded, and carried across recreation through the
     * saved bundle. onDestroy returns before unregistering while it is true.
     */
    internal var shouldShowWalkthrough: Boolean = false
    private var homeDialogCreator: HomeActivityDialogCreator? = null
    private var setupHelper: HomeActivitySyncSetupHelper? = null

    /**
     * Koin resolves the manager lazily, on first access.
     */
    private val bottomBannerAdsManager: BottomBannerAdsManager by inject()

    /**
     * Both !! throw if this is called before create() has found the drawer fragment.
     */
    fun isDrawerIndicatorEnabled(): Boolean {
        return mNavigationDrawerFragment!!.drawerToggle!!.isDrawerIndicatorEnabled
    }

    fun setDrawerIndicatorEnabled(flag: Boolean) {
        val drawerToggle = mNavigationDrawerFragment!!.drawerToggle
        drawerToggle!!.isDrawerIndicatorEnabled = flag
        drawerToggle.syncState()
    }

    /**
     * The getter builds a new anonymous callback on every read. It is read only in create(), so
     * BillingHelper keeps one instance.
     */
    private val billingResult: BillingHelper.IBillingResult
        get() = object : BillingHelper.IBillingResult {

            // Persists the removal and clears the banner at once, so the next launch does not show
            // ads either.
            override fun onSuccess() {
                messageShower.showInformation(getString(R.string.remove_ads_success))
                SettingsManager.setAdsRemoved(true)
                bottomBannerAdsManager.removeAds(adViewContainer)

            }

            override fun onPendingPayment() {
                messageShower.showInformation(getString(R.string.pending_payment_result))
            }

            override fun onFailed() {
                messageShower.showInformation(getString(R.string.remove_ads_failure))
            }

            // Returning true tells the caller to block a repeat purchase. Either source is enough:
            // a stored true from an earlier run blocks even while mIsRemoved is still false.
            override fun onCannotRemoveAgain(): Boolean {
                if (mIsRemoved || SettingsManager.isAdsRemoved()) {
                    messageShower.showError(getString(R.string.remove_ads_cannot_buy_again))
                    return true
                } else {
                    return false
                }
            }

            // The stored setting follows the check in both directions. A false result clears an
            // earlier stored true, and ads are then initialised again.
            override fun onCheckedIsRemovedFinish(isRemoved: Boolean) {
                mIsRemoved = isRemoved
                if (mIsRemoved) {
                    SettingsManager.setAdsRemoved(true)
                    bottomBannerAdsManager.removeAds(adViewContainer)

                } else {
                    SettingsManager.setAdsRemoved(false)
                    bottomBannerAdsManager.initAds(adViewContainer)
                }
            }
        }

    private fun log(msg: String) {
        Log.d(LOG_TAG, msg)
    }

    /**
     * The flag is restored before the walkthrough check, so a recreated activity whose bundle
     * holds true skips the hand-off and runs create().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        restoreSavedInstanceState(savedInstanceState)

        // Created before the branch, so it exists even when create() is skipped.
        setupHelper = HomeActivitySyncSetupHelper(this)

        if (!startWalkthroughIfNeeded()) {
            create()
        }
    }

    /**
     * Returns true when the walkthrough was started. The shown flag is persisted first, so the
     * next launch goes straight to create(). finish() leaves this activity finishing, which makes
     * onResume return early.
     */
    private fun startWalkthroughIfNeeded(): Boolean {
        if (!shouldShowWalkthrough && !SettingsManager.wasWalkthroughShown()) {
            shouldShowWalkthrough = true
            SettingsManager.setWalkthroughShown()
            val walkthroughIntent = Intent(this, WalkthroughActivity::class.java)
            finish()
            startActivity(walkthroughIntent)
            return true
        }
        return false
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SHOULD_SHOW_WALKTHROUGH)) {
            shouldShowWalkthrough = savedInstanceState.getBoolean(SHOULD_SHOW_WALKTHROUGH)
        }
    }

    /**
     * Order matters. The layout must be set before any findViewById or drawer lookup,
     * adViewContainer must be set before the billing callbacks can use it, and the drawer fragment
     * must be found before syncDrawer, which otherwise does nothing.
     */
    private fun create() {
        messageShower = MessageShower(supportFragmentManager)
        homeDialogCreator = HomeActivityDialogCreator(this)
        supportFragmentManager.addOnBackStackChangedListener(this)
        registerListeners()
        setContentView(R.layout.activity_home)

        adViewContainer = findViewById(R.id.adViewContainer)

        startHomeFragment()

        homeContentFrame = findViewById(R.id.home_content_fragment)

        // The cast allows null, but the next !! throws if the layout has no navigation_drawer
        // fragment.
        mNavigationDrawerFragment = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as MyFinancesNavigationDrawer?
        drawerLayout = findViewById(R.id.drawer_layout)
        mNavigationDrawerFragment!!.setUp(
                this,
                drawerLayout)

        // Sync at start runs only when both sync and auto-sync are enabled.
        if (SettingsManager.isSyncEnabled() && SettingsManager.isAutoSyncEnabled()) {
            mNavigationDrawerFragment!!.syncNow(SyncBackgroundService.SyncType.AppStart)
        }

        // initAds only calls setup on this helper, so it must come after construction. Whether ads
        // appear is decided in the billing callbacks, not here.
        billingHelper = BillingHelper(this, GoogleBillingProvider(this), billingResult)
        initAds()

        // When a PIN is required, these start-up steps are skipped here. initWhenPinNotRequired is
        // public, so it can also be called from outside this class.
        if (!SettingsManager.isPinRequired()) {
            initWhenPinNotRequired()
        }

        initAutoBackup()
        syncDrawer()

        NotificationService().retrieveFromApi()

        // Created last in create(). The normal lifecycle calls onResume after onCreate, so the !!
        // in onResume finds it set.
        googleSignInClient = GoogleSignInClient(AuthenticationSharedPreferences(this))
        googleSignInClient!!.setup(this)
    }

    fun initWhenPinNotRequired() {
        RepeatedOperationsReceiverStarter.start(this)
        homeDialogCreator!!.showNewVersionInfoDialog()
        homeDialogCreator!!.checkIfMarkApplicationDialogShouldShow()
    }

    fun refreshSyncSectionInNavigationDrawer() {
        mNavigationDrawerFragment!!.initializeSyncSection()
    }

    fun startSyncManualSetup() {
        setupHelper!!.startSyncManualSetup()
    }

    /**
     * The walkthrough flag is saved in the plain bundle, which onCreate and onRestoreInstanceState
     * read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SHOULD_SHOW_WALKTHROUGH, shouldShowWalkthrough)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reads the same key that restoreSavedInstanceState reads. The containsKey guard keeps the
     * current value when the key is absent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(SHOULD_SHOW_WALKTHROUGH)) {
            shouldShowWalkthrough = savedInstanceState.getBoolean(SHOULD_SHOW_WALKTHROUGH)
        }

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The request code 6307 is matched in onActivityResult, where RESULT_OK brings back the home
     * fragment.
     */
    fun showBuyPremium() {
        val intent = Intent(this, BillingActivity::class.java)
        startActivityForResult(intent, 6307)
    }

    fun syncSwitchToOffline() {
        setupHelper!!.syncSwitchToOffline()
    }

    private fun initAds() {
        billingHelper!!.setup()
    }

    /**
     * Applies only on API 16 and above, and only while automatic backups are enabled. If the
     * permission is already granted, checkPermission returns true and neither callback runs. A
     * denial turns the setting off, so the permission is not requested again on the next launch.
     */
    private fun initAutoBackup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (SettingsManager.getEnabledAutomaticBackups()) {
                checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", BACKUP_EXPORT_IMPORT_REQUEST, object : IPermissionRequestListener {

                    override fun onPermissionGranted() {

                    }

                    override fun onPermissionDenied() {
                        SettingsManager.setEnabledAutomaticBackups(false)
                    }
                })
            }
        }
    }

    /**
     * Refreshes the drawer and the top fragment first, then asks a fresh SubscriptionService
     * whether the subscription-ending dialog is due.
     */
    fun updateSyncStatus(stopped: Boolean) {
        mNavigationDrawerFragment!!.updateSyncStatus(stopped)
        appFragmentManager.refreshTopFragment()

        val subscriptionService = SubscriptionService()
        val result = subscriptionService.shouldShowSubscriptionEndingInfoResult()
        if (result.isShouldShow) {
            SubscriptionEndingDialogCreator.showDialog(this, subscriptionService, result)
        }
    }

    /**
     * Runs only on an empty back stack, so a recreated activity that restored its fragments does
     * not push a second home fragment.
     */
    private fun startHomeFragment() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            // The action goes in as the request (HomeFragment reads START_APP_FROM_OTHER_PLACE
            // from it); the fragment keeps its own tag.
            appFragmentManager.startFragment(HomeFragment(), intent.action as java.io.Serializable?)
        }
    }

    /**
     * Registered under LOG_TAG, and onDestroy unregisters with the same tag. Code 7 forces the
     * home fragment. Code 8 calls onAccountButtonClick(false), opens the start drawer, calls
     * onAccountButtonClick(true), then refreshes the second fragment from the top.
     */
    private fun registerListeners() {
        appFragmentManager.registerListener(LOG_TAG) { eventCode, value ->
            when (eventCode) {
                7 -> forceHomeFragment()
                8 -> {
                    mNavigationDrawerFragment!!.onAccountButtonClick(false)
                    mNavigationDrawerFragment!!.drawerLayout.openDrawer(Gravity.START)
                    mNavigationDrawerFragment!!.onAccountButtonClick(true)
                    appFragmentManager.refreshSecondTopFragment()

                }
            }
        }
    }

    /**
     * Checks run in this order: a finishing activity ignores the call; the drawer is synced even
     * for a null identifier; dialog and billing identifiers return before the back stack is
     * touched; any other identifier pops the top entry first. If the factory then returns null,
     * the method returns after the pop.
     */
    override fun onNavigationDrawerItemSelected(identifier: FragmentIdentifier?) {
        if (isFinishing) {
            return
        }

        syncDrawer()

        if (identifier == null) {
            return
        }

        if (identifier == FragmentIdentifier.FollowUs) {
            homeDialogCreator!!.showFollowUsChoiceDialog()
            return
        }

        if (identifier == FragmentIdentifier.Web) {
            WebVersionDialog(this).show()
            return
        }

        if (identifier == FragmentIdentifier.ApplicationMark) {
            homeDialogCreator!!.markApplicationClickYes()
            return
        }

        // Debug builds show a fixed message instead. Any exception from removeAdverts is reported
        // with the failure text.
        if (identifier == FragmentIdentifier.RemoveAds) {
            if (!MyFinancesApp.IsDebug) {
                try {
                    billingHelper!!.removeAdverts()
                } catch (e: Exception) {
                    messageShower.showInformation(getString(R.string.remove_ads_failure))
                }

            } else {
                messageShower.showInformation("It's developer version. You cannot remove ads.")
            }
            return
        }

        supportFragmentManager.popBackStackImmediate()
        val fragmentResult = NavigationDrawerFragmentFactory.Create(identifier)
                ?: return

        // When a result is required, the request code must be non-null, and LOG_TAG is passed
        // along with it.
        if (fragmentResult.requireResult()) {
            appFragmentManager.startFragment(fragmentResult.fragment, fragmentResult.requestCode!!, LOG_TAG, fragmentResult.parameter)
        } else {
            appFragmentManager.startFragment(fragmentResult.fragment, fragmentResult.parameter)
        }
    }

    override fun onBack() {
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Matches the request code used in showBuyPremium.
        if (requestCode == 6307 && resultCode == Activity.RESULT_OK) {
            forceHomeFragment()
        }
    }

    /**
     * The back press is consumed, in this order, by the end drawer, the start drawer, or the
     * current fragment's own handler. Only if none of them takes it does the PIN and back-stack
     * logic below run.
     */
    override fun onBackPressed() {
        if (closeNotificationDrawer()) {
            return
        }

        if (closeNavigationDrawer()) {
            return
        }

        if (interceptBackPressedByChild(supportFragmentManager)) {
            return
        }

        // When a PIN is required, default back handling runs and then the process exits.
        if (SettingsManager.isPinRequired()) {
            super.onBackPressed()
            System.exit(0)
        }

        // Example: an empty stack gives entry null and tag null, so shouldClose is false and the
        // home fragment is forced. A single entry named "HomeFragment", one with a null name, or
        // one named Intent.ACTION_MAIN ("android.intent.action.MAIN") gives true.
        if (supportFragmentManager.backStackEntryCount <= 1) {

            val entry = if (supportFragmentManager.backStackEntryCount == 1) supportFragmentManager.getBackStackEntryAt(0) else null
            val currentFragmentTag = entry?.getName()

            val shouldClose = currentFragmentTag == "HomeFragment" ||
                    currentFragmentTag == null && entry != null && entry.getName() == null ||
                    currentFragmentTag == Intent.ACTION_MAIN

            // The entry is popped before acting on shouldClose, and any exception from the pop is
            // ignored.
            try {
                supportFragmentManager.popBackStackImmediate()
            } catch (ex: Exception) {
            }

            // On close, the PIN-required flag is set from the PIN-enabled setting, so the next
            // open asks for the PIN if one is set. When automatic backups are enabled,
            // AutomaticCopyTask runs and the default back handling is not called on this branch.
            if (shouldClose) {
                SettingsManager.setPinRequired(SettingsManager.isPinEnabled())
                if (SettingsManager.isSyncEnabled() && SettingsManager.isAutoSyncEnabled()) {
                    mNavigationDrawerFragment!!.syncNow(SyncBackgroundService.SyncType.AppExit)
                }
                if (SettingsManager.getEnabledAutomaticBackups()) {
                    AutomaticCopyTask(this).execute()
                } else {
                    try {
                        super.onBackPressed()
                    } catch (ex: IllegalStateException) {
                        mNavigationDrawerFragment!!.forceHomeFragment()
                    }


                }
            } else {
                forceHomeFragment()
            }
        } else {
            try {
                super.onBackPressed()
            } catch (ex: IllegalStateException) {
                mNavigationDrawerFragment!!.forceHomeFragment()
            }

        }
    }

    /**
     * Returns true only when the top fragment implements OnBackPressedListener and its own handler
     * returns true.
     */
    private fun interceptBackPressedByChild(fragmentManager: FragmentManager): Boolean {
        val fragment = getCurrentFragment(fragmentManager)

        return if (fragment is OnBackPressedListener) {
            fragment.onBackPressed()
        } else false

    }

    /**
     * Uses the top entry's name as a fragment tag. An entry whose name matches no tag, or an empty
     * stack, gives null.
     */
    private fun getCurrentFragment(fragmentManager: FragmentManager): Fragment? {
        var fragment: Fragment? = null
        if (fragmentManager.backStackEntryCount > 0) {
            val index = supportFragmentManager.backStackEntryCount - 1
            val entry = fragmentManager.getBackStackEntryAt(index)

            fragment = fragmentManager.findFragmentByTag(entry.name)
        }
        return fragment
    }

    fun forceHomeFragment() {
        mNavigationDrawerFragment!!.forceHomeFragment()
    }

    /**
     * Closes whatever drawer sits at the end edge, if it is open. True means the back press was
     * consumed.
     */
    fun closeNotificationDrawer(): Boolean {
        if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
            drawerLayout!!.closeDrawer(Gravity.END)
            return true
        }
        return false
    }

    private fun closeNavigationDrawer(): Boolean {
        if (drawerLayout!!.isDrawerOpen(Gravity.START)) {
            drawerLayout!!.closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    /**
     * When shouldShowWalkthrough is true, the unregistering below is skipped. The disconnect
     * result is subscribed with empty handlers, so its errors are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy")

        if (shouldShowWalkthrough) {
            return
        }

        supportFragmentManager.removeOnBackStackChangedListener(this)
        appFragmentManager.unregisterListener(LOG_TAG)
        appFragmentManager.unregisterListeners()
        if (googleSignInClient != null) {
            googleSignInClient!!.disconnectGoogleApi().subscribe({ }) { v -> }
        }
    }


    /**
     * Keeps the drawer flag in step with the back-stack depth after every push or pop. In debug
     * builds it also logs the stack.
     */
    override fun onBackStackChanged() {
        if (MyFinancesApp.IsDebug) {
            showCurrentBackStack()
        }
        syncDrawer()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.home_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_notification) {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(findViewById<View>(R.id.notification_drawer))
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs from top to bottom. For example, a stack of A under B is logged as "backStack = B,A,".
     */
    private fun showCurrentBackStack() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        Log.d("KK", "count = $backStackEntryCount")

        var text = "backStack = "
        for (i in backStackEntryCount - 1 downTo 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(i)
            text += entry.getName() + ","
        }
        Log.d("KK", text)
    }

    /**
     * Passes true at depth 0 or 1 and false once another screen is pushed on top.
     */
    private fun syncDrawer() {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment!!.setDrawerState(supportFragmentManager.backStackEntryCount <= 1)
        }
    }

    /**
     * Runs after each invalidateOptionsMenu, including those from onResume and from the
     * notification stream. It rebuilds the action view, reattaches the click that opens the
     * notification drawer, and refreshes the counter.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        notificationAction = menu.findItem(R.id.action_notification)
        if (notificationAction == null) {
            return true
        }

        notificationAction!!.isVisible = supportFragmentManager.backStackEntryCount <= 1

        notificationAction!!.setActionView(R.layout.menu_item_notification)
        val actionView = notificationAction!!.actionView
        actionView?.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(findViewById<View>(R.id.notification_drawer))
        }

        updateNotificationUnreadCounter()

        return true
    }

    /**
     * Only the backup request code is handled. An empty grantResults, as when the request is
     * interrupted, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == BACKUP_EXPORT_IMPORT_REQUEST) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fileListRequestListener != null) {
                    fileListRequestListener!!.onPermissionGranted()
                }
            } else {
                if (fileListRequestListener != null) {
                    fileListRequestListener!!.onPermissionDenied()
                }
            }
        }
    }

    /**
     * Returns true when the permission is already held, without calling the listener. Otherwise it
     * requests the permission and returns false. The listener is kept only for
     * BACKUP_EXPORT_IMPORT_REQUEST and is dropped for any other code.
     */
    fun checkPermission(permission: String, requestCode: Int, permissionRequestListener: IPermissionRequestListener?): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(permission)

            ActivityCompat.requestPermissions(this, permissions, requestCode)
            if (requestCode == BACKUP_EXPORT_IMPORT_REQUEST) {
                fileListRequestListener = permissionRequestListener
            }
            return false
        }

        return true
    }

    /**
     * Undoes the onResume registrations with MyFinancesApp, so the app holds no display or
     * activity reference while paused.
     */
    override fun onPause() {
        super.onPause()

        log("onPause")

        MyFinancesApp.instance.setApiMessageDisplay(null)
        MyFinancesApp.instance.unregisterHomeActivity(this)

        // notificationWatcher and googleSignInClient are set in create() and onResume; both are
        // null on the walkthrough path, where create() is skipped.
        notificationWatcher?.unsubscribe()

        googleSignInClient?.disconnectGoogleApi()?.subscribe()
    }

    /**
     * Returning early while finishing also skips the !! on googleSignInClient, which is null on
     * the walkthrough path.
     */
    override fun onResume() {
        super.onResume()

        if (isFinishing) {
            return
        }

        log("onResume")

        MyFinancesApp.instance.setApiMessageDisplay(HomeApiMessageDisplay(this))
        MyFinancesApp.instance.registerHomeActivity(this)
        invalidateOptionsMenu()
        // Each emission triggers a menu rebuild on the main thread, which runs
        // onPrepareOptionsMenu and updates the unread counter.
        notificationWatcher = MyFinancesApp.notificationObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            invalidateOptionsMenu()
        }

        googleSignInClient!!.connectGoogleApi().subscribe()
    }

    /**
     * Examples: 5 unread shows "5", 150 shows "99+", and 0 hides the counter. A missing action
     * view or counter view leaves the calls as no-ops.
     */
    private fun updateNotificationUnreadCounter() {
        if (notificationAction == null) {
            return
        }
        val service = NotificationService()
        val unreadCount = service.unreadCount
        val view = notificationAction!!.actionView
        val unreadCounterView = view?.findViewById<View>(R.id.notification_new_counter) as TextView?

        if (unreadCount > 0) {
            if (unreadCount > 99) {
                unreadCounterView?.text = "99+"
            } else {
                unreadCounterView?.text = unreadCount.toString()
            }
            unreadCounterView?.visibility = View.VISIBLE
        } else {
            unreadCounterView?.visibility = View.GONE
        }

    }

    /**
     * Fragments are placed into the same frame that create() stores in homeContentFrame.
     */
    override fun getContentFrameIdentifier(): Int {
        return R.id.home_content_fragment
    }

    /**
     * Callback pair that checkPermission stores and onRequestPermissionsResult invokes for the
     * backup request code.
     */
    interface IPermissionRequestListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    companion object {

        private val LOG_TAG = "HomeActivity"
        private val SHOULD_SHOW_WALKTHROUGH = "shouldShowWalkthrough"
        /**
         * Shared by checkPermission and onRequestPermissionsResult to recognise the backup
         * permission request.
         */
        val BACKUP_EXPORT_IMPORT_REQUEST = 1
    }
}
