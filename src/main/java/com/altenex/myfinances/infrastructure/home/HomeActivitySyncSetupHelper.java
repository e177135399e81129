/*
 * Moves the home activity into sync setup or out of sync. The two setup methods finish the home
 * activity and start SetupActivity with CLEAR_TOP; the manual one first disables sync and adds a
 * MANUAL_MODE extra. Switching offline sends a go-offline request in the background and, without
 * waiting for its result, deletes stored sync events, clears auth preferences, disables sync and
 * updates the home UI.
 */
package com.altenex.myfinances.infrastructure.home;

import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncUserService;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.setup.SetupActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeActivitySyncSetupHelper {

    private HomeActivity homeActivity;

    public HomeActivitySyncSetupHelper(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void startSetup() {
        Intent intent = new Intent(homeActivity, SetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeActivity.finish();
        safedk_HomeActivity_startActivity(this.homeActivity, intent);
    }

    public void startSyncManualSetup() {
        // Sync is switched off before the setup screen opens.
        SettingsManager.setSyncEnabled(false);
        Intent syncSetupIntent = new Intent(homeActivity, SetupActivity.class);
        syncSetupIntent.putExtra("MANUAL_MODE", true);
        syncSetupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeActivity.finish();
        safedk_HomeActivity_startActivity(this.homeActivity, syncSetupIntent);
    }

    public void syncSwitchToOffline() {
        // The authentication service receives a supplier that runs a silent sign-in through the
        // home activity's sign-in client each time it is invoked.
        SyncUserService userService = new SyncUserService(
                new RestService(),
                new AuthenticationService(
                        () -> homeActivity.getGoogleSignInClient().signInSilent(),
                        new AuthenticationSharedPreferences(homeActivity),
                        new AuthenticationRestServiceProvider()));

        // The request runs on a new thread and its callbacks run on the main thread. Subscribe
        // returns at once, so the local cleanup below does not wait for the request to finish.
        userService.goOffline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(this::handleSyncUserServiceSuccess, this::handleSyncUserServiceFailed);

        SyncEventService syncEventService = new SyncEventService();
        syncEventService.deleteAll();

        AuthPreferences authenticationPreferencesStorage = new AuthPreferences();
        authenticationPreferencesStorage.clearSettings();

        SettingsManager.setSyncEnabled(false);

        // The UI updates run only after the local sync state has been cleared.
        homeActivity.refreshSyncSectionInNavigationDrawer();
        homeActivity.forceHomeFragment();
    }


    /**
     * Starts the intent on the home activity after logging a fixed debug line; a null intent is
     * ignored.
     */
    public static void safedk_HomeActivity_startActivity(HomeActivity targetContext, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/altenex/myfinances/HomeActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        targetContext.startActivity(intent);
    }

    private void handleSyncUserServiceFailed(Throwable throwable) {
        /*TODO: handle sync user service failed - not implemented*/
    }

    private void handleSyncUserServiceSuccess(ApiCallResult apiCallResult) {
        /*TODO: handle sync user service success - not implemented*/
    }
}
