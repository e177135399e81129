/*
 * Runs one sync cycle as an Android started service shown in the foreground. onStartCommand picks
 * the sync type, refuses to start within 5 seconds of the last successful sync or without a
 * network, builds the authentication and REST services, and connects the Google API. Each later
 * step starts from the success callback of the one before it: push, pull, applying the pulled
 * data, updating the pull date on the server, then listing invitations. Every failure branch shows
 * an error and calls finish(false). The last step, or pull for an AppExit sync, calls
 * finish(true), so finish is where every path stops the service and refreshes the home screen's
 * sync status.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.notification.service.NotificationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.IApiCallErrorResolver;
import com.altenex.myfinances.businesslogic.sync.interfaces.IFullSyncDataService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventSyncService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncInvitationService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncUserService;
import com.altenex.myfinances.businesslogic.sync.services.synchronizers.FullSyncDataService;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.ApiCallErrorResolver;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.system.MyFinancesApp;
import com.altenex.myfinances.tasks.notifications.NotificationChannelManager;

import java.util.Date;
import java.util.UUID;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SyncBackgroundService extends Service {
    private static final String TAG = "SyncBackgroundService";

    /**
     * These collaborators are built in each onStartCommand that passes the throttle and network
     * checks, and are then read by the chained callbacks.
     */
    private ISyncEventSyncService mSyncEventSyncService;
    private ISyncUserService mSyncUserService;
    private ISyncInvitationService mSyncInvitationService;
    private RestService mRestService;
    private GoogleSignInClient mGoogleSignInClient;
    private AuthenticationService mAuthenticationService;
    private AuthenticationSharedPreferences mAuthenticationSharedPreferences;
    private IApiCallErrorResolver mApiCallErrorResolver;

    /**
     * Id of the ongoing progress notification passed to startForeground; stopForeground(true) in
     * finish removes it again.
     */
    public static final int NOTIFICATION_ID = 198606;

    /**
     * Holds the last successful sync time, which the 5-second check reads and onSyncComplete
     * writes, and the device id sent with push, pull and the pull-date update.
     */
    private AuthPreferences authPreferences = new AuthPreferences();
    /**
     * Applies a pulled SyncDataMessage to local data inside handlePullData, on a worker thread.
     */
    private IFullSyncDataService fullSyncDataService = new FullSyncDataService();
    /**
     * Read from authPreferences before the sync chain begins and passed to push, pull and
     * updatePullDate.
     */
    UUID deviceId;
    /**
     * Set at the top of every onStartCommand; pull reads it to end an AppExit sync right after the
     * push.
     */
    private SyncType syncType;

    /**
     * Intent extra that carries a Serializable SyncType; when the extra is absent or the intent is
     * null, the sync runs as OnDemand.
     */
    public static final String KEY_SYNC_TYPE = "keySyncType";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("start");

        if (intent != null && intent.hasExtra(KEY_SYNC_TYPE)) {
            syncType = (SyncType) intent.getSerializableExtra(KEY_SYNC_TYPE);
        } else {
            syncType = SyncType.OnDemand;
        }

        // A sync that succeeded less than 5 seconds ago blocks a new one. seconds uses integer
        // division, so a gap of 4999 ms gives 4 and is blocked, while 5000 ms gives 5 and the sync
        // proceeds. The diff >= 0 test lets the sync run when the stored date lies in the future,
        // for example after the clock was set back.
        Date lastPullDate = authPreferences.getLastPullDate();
        if (lastPullDate != null) {
            Date now = new Date();
            long diff = now.getTime() - lastPullDate.getTime();
            long seconds = diff / 1000;
            if (diff >= 0 && seconds < 5) {
                MyFinancesApp.Companion.getInstance().getApiMessageDisplay().showWaitForSync();
                finish(false);
                return START_NOT_STICKY;
            }
        }

        // Promotes the service to the foreground with a progress notification before any network
        // work, so Android treats it as foreground work while the asynchronous chain runs.
        startForeground();
        if (!MyFinancesApp.Companion.isNetworkConnected()) {
            MyFinancesApp.Companion.getInstance().getApiMessageDisplay().showConnectionError(getString(R.string.no_network_connection));
            finish(false);
            return START_NOT_STICKY;
        }

        deviceId = authPreferences.getDeviceId();

        // The services are created only after the early exits, so a throttled or offline start
        // leaves mGoogleSignInClient null, which onDestroy checks.
        mAuthenticationSharedPreferences = new AuthenticationSharedPreferences(this);

        mGoogleSignInClient = new GoogleSignInClient(mAuthenticationSharedPreferences);
        mGoogleSignInClient.setup(this);

        // The authentication service receives a callback that performs a silent Google sign-in;
        // all three sync services share this one RestService and AuthenticationService.
        mAuthenticationService = new AuthenticationService(() -> mGoogleSignInClient.signInSilent(), mAuthenticationSharedPreferences, new AuthenticationRestServiceProvider());
        mRestService = new RestService();
        mSyncEventSyncService = new SyncEventSyncService(mRestService, mAuthenticationService);
        mSyncUserService = new SyncUserService(mRestService, mAuthenticationService);
        mSyncInvitationService = new SyncInvitationService(mRestService, mAuthenticationService);
        mApiCallErrorResolver = new ApiCallErrorResolver(mAuthenticationSharedPreferences, mGoogleSignInClient);

        // Push starts only when the Google API reports connected; a false result and an error both
        // end the sync with an unknown-error message.
        mGoogleSignInClient.connectGoogleApi().subscribe(
                (isConnected) -> {
                    if (isConnected) {
                        push();
                    } else {
                        Log.d(TAG, "failed connecting Google API");
                        MyFinancesApp.Companion.getInstance().getApiMessageDisplay().showUnknownError();
                        finish(false);
                    }
                },
                (ex) -> {
                    Log.d(TAG, "failed connecting Google API");
                    MyFinancesApp.Companion.getInstance().getApiMessageDisplay().showUnknownError();
                    finish(false);
                }
        );

        // START_NOT_STICKY means Android does not recreate the service after killing it; the chain
        // already running decides when the service stops.
        return START_NOT_STICKY;
    }

    /**
     * setProgress(0, 0, true) shows an indeterminate bar, since the sync reports no measurable
     * progress.
     */
    private void startForeground() {
        String channel = new NotificationChannelManager().provideChannelForSync(this);
        startForeground(NOTIFICATION_ID,
                new NotificationCompat.Builder(this, channel)
                        .setContentTitle(getString(R.string.sync_in_progress))
                        .setTicker(getString(R.string.sync_in_progress))
                        .setSmallIcon(R.drawable.ic_launcher_sync)
                        .setProgress(0, 0, true)
                        .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends local changes for deviceId, running the call on a new thread and handling its result
     * on the main thread. Success moves on to pull. An unsuccessful ApiCallResult goes to
     * mApiCallErrorResolver as it is, while a thrown error is wrapped as a ConnectionError with
     * the exception message; both end with finish(false).
     */
    private void push() {
        mSyncEventSyncService.push(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        pushResult -> {
                            if (pushResult.isSuccess()) {
                                pull();
                                return;
                            }

                            mApiCallErrorResolver.resolve(pushResult, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                            finish(false);
                        },
                        ex -> {
                            Log.d(TAG, "push failed ");
                            mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(ex.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                            finish(false);
                        }
                );
    }

    private void pull() {
        // An AppExit sync only uploads, so it ends here as a success, which also records the last
        // sync date.
        if (syncType == SyncType.AppExit) {
            finish(true);
            return;
        }

        // Downloads changes for deviceId; the returned SyncDataMessage goes to handlePullData, and
        // failures end the sync the same way push does.
        mSyncEventSyncService.pull(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        pullResult -> {
                            if (pullResult.isSuccess()) {
                                handlePullData(pullResult.getValue());
                            } else {
                                mApiCallErrorResolver.resolve(pullResult, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                                finish(false);
                            }
                        }, ex -> {
                            Log.d(TAG, "pull failed ");
                            mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(ex.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                            finish(false);
                        }
                );
    }

    private void handlePullData(final SyncDataMessage syncDataMessage) {
        // Wraps the synchronous fullSyncDataService.sync in a Single, so the local write runs on a
        // new thread and its outcome comes back on the main thread. An unsuccessful result becomes
        // an Exception with no message, which is reported as a ConnectionError.
        Single.create(new Single.OnSubscribe<Void>() {
            @Override
            public void call(SingleSubscriber<? super Void> singleSubscriber) {
                if (fullSyncDataService.sync(syncDataMessage).isSuccess())
                    singleSubscriber.onSuccess(null);
                else {
                    singleSubscriber.onError(new Exception());
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // The pull date is reported to the server only after the pulled data
                            // has been applied locally.
                            updatePullDate();
                        },
                        ex -> {
                            mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(ex.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                            finish(false);
                        }
                );
    }

    /**
     * Reports the completed pull for deviceId; on success the chain moves on to invitations,
     * otherwise it stops with finish(false).
     */
    private void updatePullDate() {
        mSyncUserService.updatePullDate(deviceId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pullDateResult -> {
                            if (pullDateResult.isSuccess()) {
                                syncInvites();
                            } else {
                                mApiCallErrorResolver.resolve(pullDateResult, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                                finish(false);
                            }
                        },
                        ex -> {
                            Log.d(TAG, "pull failed ");
                            mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(ex.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                            finish(false);
                        }
                );
    }

    private void syncInvites() {
        mSyncInvitationService.listInvitations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // Notifications are added only for a non-null, non-empty list; an empty
                        // list still counts as a successful sync.
                        if (result.getValue() != null && result.getValue().size() > 0) {
                            NotificationService notificationService = new NotificationService();
                            notificationService.addNotificationsFromSyncApi(result.getValue());
                        }
                        finish(true);
                    } else {
                        mApiCallErrorResolver.resolve(result, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                        finish(false);
                    }
                }, ex -> {
                    Log.d(TAG, "sync invites failed ");
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(ex.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                    finish(false);
                });
    }

    /**
     * A success first stores the sync date and shows the success message. Then, on success and
     * failure alike, the notification is removed, the service stops itself, and the home screen's
     * sync status is refreshed.
     */
    private void finish(boolean isSuccess) {
        log("finish " + isSuccess);
        if (isSuccess)
            onSyncComplete();

        this.stopForeground(true);
        this.stopSelf();
        updateSyncStatus();
    }

    @Override
    public void onDestroy() {
        // The client is null when onStartCommand returned before creating it; the result of the
        // disconnect is ignored.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.disconnectGoogleApi().subscribe(
                    isConnected -> {
                    },
                    ex -> {
                    }
            );
        }

        super.onDestroy();
    }

    private void onSyncComplete() {
        // This timestamp is what the 5-second check in onStartCommand compares against.
        authPreferences.setLastPullDate(new Date());
        MyFinancesApp.Companion.getInstance().getApiMessageDisplay().showSyncSuccess();
    }

    private void updateSyncStatus() {
        // Does nothing when no HomeActivity is active; otherwise it always passes true.
        HomeActivity homeActivity = MyFinancesApp.Companion.getInstance().getActiveHomeActivity();
        if (homeActivity == null)
            return;

        homeActivity.updateSyncStatus(true);
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Compares class names against the running services list, using the application instance, so
     * no service context is needed.
     */
    public static boolean isRunning() {
        ActivityManager manager = (ActivityManager) MyFinancesApp.Companion.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncBackgroundService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * AppExit stops after push; AppStart and OnDemand run the full cycle. The 5-second throttle
     * applies to all three.
     */
    public enum SyncType {
        AppStart,
        AppExit,
        OnDemand
    }
}
