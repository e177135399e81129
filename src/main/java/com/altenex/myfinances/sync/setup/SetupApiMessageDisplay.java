/*
 * Turns sync API outcomes into feedback on the setup screen through the SyncSetupView. Errors
 * become alerts, an unsupported version opens the update dialog, and a missing subscription offers
 * a choice between buying and going offline. Success and wait-for-sync outcomes throw
 * IllegalStateException, so callers must not report them through this display.
 */
package com.altenex.myfinances.sync.setup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.sync.IApiMessageDisplay;

/**
 * IApiMessageDisplay implementation for Setup
 */
public class SetupApiMessageDisplay implements IApiMessageDisplay {
    private SyncSetupView mSyncSetupView;

    public SetupApiMessageDisplay(SyncSetupView setupView) {
        mSyncSetupView = setupView;
    }

    @Override
    public void showSyncSuccess() {
        // Reaching this during setup is treated as a programming error rather than shown to the
        // user.
        throw new IllegalStateException();
    }

    @Override
    public void showUnknownError() {
        mSyncSetupView.alert(R.string.unexpected_error);
    }

    @Override
    public void showUnsupportedVersion() {
        mSyncSetupView.showNeedUpdateDialog();
    }

    @Override
    public void showWaitForSync() {
        throw new IllegalStateException();
    }

    @Override
    public void showConnectionError(String errorMessage) {
        // The error message is ignored, so timeouts, authentication failures and connection
        // failures all show the same alert text.
        mSyncSetupView.alert(R.string.error_connecting_api);
    }

    @Override
    public void showSetupRequired() {
        mSyncSetupView.alert(R.string.sync_login_again);
    }

    @Override
    public void showBuySubscription() {

        // The view's activity supplies both the dialog context and the button colours.
        final Context activity = mSyncSetupView.getActivity();

        new MaterialDialog.Builder(activity)
                .content(R.string.sync_billing_purchase_subscription_to_continue)
                .positiveColor(activity.getResources().getColor(R.color.base_theme_color_green))
                .positiveText(R.string.common_buy)
                .onPositive((dialog, which) -> mSyncSetupView.showBuyPremium())
                .negativeColor(activity.getResources().getColor(R.color.grey700))
                .negativeText(R.string.sync_setup_use_offline_action)
                .onNegative((dialog, which) -> mSyncSetupView.onUseOffline())
                .show();
    }
}
