/*
 * Reports sync outcomes as short toasts through the given context, for use outside the home
 * screen. Success gets its own message, every failure path shows the same sync-failed text, and
 * waiting for sync shows nothing.
 */
package com.altenex.myfinances.sync;

import android.content.Context;
import android.widget.Toast;

import com.altenex.myfinances.R;

public class BackgroundApiMessageDisplay implements IApiMessageDisplay {

    private Context mContext;

    public BackgroundApiMessageDisplay(Context context) {
        mContext = context;
    }

    @Override
    public void showSyncSuccess() {
        Toast.makeText(mContext, R.string.sync_successful, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUnknownError() {
        Toast.makeText(mContext, R.string.sync_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUnsupportedVersion() {
        Toast.makeText(mContext, R.string.sync_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWaitForSync() {
        // nothing to do
    }
    /**
     * The details string is not shown; only the generic sync-failed text appears.
     */
    @Override
    public void showConnectionError(String details) {
        Toast.makeText(mContext, R.string.sync_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSetupRequired() {
        Toast.makeText(mContext, R.string.sync_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBuySubscription() {
        Toast.makeText(mContext, R.string.sync_failed, Toast.LENGTH_SHORT).show();
    }
}
