/*
 * Reports sync outcomes on the home screen, mostly as snackbars on the home content frame built by
 * SyncSnackbar. Some messages carry an action: an unsupported version opens the app's store
 * listing, and a required setup starts manual sync setup. A missing subscription shows a dialog
 * with buy and use-offline choices. Waiting for sync is a short toast.
 */
package com.altenex.myfinances.sync;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;

public class HomeApiMessageDisplay implements IApiMessageDisplay {

    private HomeActivity mHomeActivity;

    public HomeApiMessageDisplay(HomeActivity homeActivity){
        mHomeActivity = homeActivity;
    }

    @Override
    public void showSyncSuccess() {

        SyncSnackbar.newLongSnackbar(mHomeActivity.getString(R.string.sync_successful),
                mHomeActivity.getHomeContentFrame()).show();
    }

    @Override
    public void showUnknownError() {

        SyncSnackbar.newLongSnackbar(mHomeActivity.getString(R.string.sync_failed),
                mHomeActivity.getHomeContentFrame()).show();
    }

    @Override
    public void showUnsupportedVersion() {

        SyncSnackbar.newSnackbarWithAction(mHomeActivity.getString(R.string.app_need_update_dialog),
                (v) -> {
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(String.format("market://details?id=%s", mHomeActivity.getPackageName())));
                    mHomeActivity.startActivity(i);
                },
                mHomeActivity.getHomeContentFrame()).show();
    }

    @Override
    public void showWaitForSync() {
        Toast.makeText(mHomeActivity, R.string.wait_before_next_sync, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void showConnectionError(String details) {
        // Unlike the background display, the details text is passed on to the snackbar.
        SyncSnackbar.newSnackbarWithDetials(mHomeActivity.getString(R.string.error_connecting_api),
                details,
                mHomeActivity.getHomeContentFrame()).show();
    }

    @Override
    public void showSetupRequired() {
        SyncSnackbar.newSnackbarWithAction(mHomeActivity.getString(R.string.sync_setup_required),
                (v) -> {
                    mHomeActivity.startSyncManualSetup();
                },
                mHomeActivity.getHomeContentFrame()).show();
    }

    @Override
    public void showBuySubscription() {

        new MaterialDialog.Builder(mHomeActivity)
                .content(R.string.sync_billing_purchase_subscription_to_continue)
                .cancelable(false)
                .positiveColor(mHomeActivity.getResources().getColor(R.color.base_theme_color_green))
                .positiveText(R.string.common_buy)
                .onPositive((dialog, which) -> {
                    mHomeActivity.showBuyPremium();
                })
                .negativeColor(mHomeActivity.getResources().getColor(R.color.grey700))
                .negativeText(R.string.sync_setup_use_offline_action)
                .onNegative((dialog, which) -> {
                    // The negative choice switches sync to offline mode in the home activity.
                    mHomeActivity.syncSwitchToOffline();
                })
                .show();
    }
}
