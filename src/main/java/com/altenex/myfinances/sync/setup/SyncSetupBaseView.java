/*
 * Base fragment for sync setup screens that provides shared UI helpers: one reusable progress
 * dialog, a simple alert, prompts for maintenance and required updates, and debug logging.
 * initializeControls has to run before any subclass reads authPreferences, and it also keeps the
 * fragment instance across configuration changes. The helpers cast the host activity to
 * SetupActivity, so the fragment must be hosted by one.
 */
package com.altenex.myfinances.sync.setup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.R;
import com.altenex.myfinances.settings.AuthPreferences;

public class SyncSetupBaseView extends Fragment {

    private static final String LOG_TAG = "SyncSetupView";

    protected AuthPreferences authPreferences;
    protected ProgressDialog progressDialog;

    public void initializeControls(View view, Bundle savedInstanceState) {
        // The fragment and its fields survive activity recreation instead of being rebuilt.
        setRetainInstance(true);

        log("initializeControls");

        authPreferences = new AuthPreferences(getContext());
    }

    protected void showProgressDialog(int stringId) {
        // A dialog that is already showing is reused, so repeated calls only change its message
        // instead of stacking several dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getSetupActivity());
            // getString needs an attached fragment, so an empty title is used while detached
            // instead.
            progressDialog.setTitle(isAdded() ? getString(R.string.common_please_wait) : "");
            progressDialog.setCancelable(false);
        }

        // The message is updated on every call, whether the dialog is new or reused.
        progressDialog.setMessage(isAdded() ? getString(stringId) : "");
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected SetupActivity getSetupActivity() {
        return (SetupActivity) getActivity();
    }

    protected void alert(int stringId) {
        // The progress dialog is dismissed even when the alert itself is skipped because no
        // activity is present.
        hideProgressDialog();

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSetupActivity());

        alertDialogBuilder.setMessage(stringId);
        // A null listener means OK only closes the dialog.
        alertDialogBuilder.setNeutralButton(R.string.button_ok, null);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    protected void log(String log) {
        Log.d(LOG_TAG, log);
    }

    protected void showApiMaintenanceDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSetupActivity());

        alertDialogBuilder.setMessage(getString(R.string.sync_api_maintenance_setup));
        // Pressing OK continues into the app through the setup activity instead of staying on
        // setup.
        alertDialogBuilder.setNeutralButton(getString(R.string.button_ok), (dialog, which) -> getSetupActivity().startApp());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private void openPlaystoreAppPage() {
        final String appPackageName = getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("market://details?id=%s", appPackageName)));
        safedk_SetupActivity_startActivity(getSetupActivity(), intent);
    }

    public void showNeedUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSetupActivity());

        alertDialogBuilder.setMessage(getString(R.string.app_need_update_dialog));
        // The single button opens the store page for this app; the dialog offers no way to
        // decline.
        alertDialogBuilder.setNeutralButton(getString(R.string.update), (dialog, which) -> openPlaystoreAppPage());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    // Logs the call and starts the intent from the setup activity; a null intent is ignored.
    public static void safedk_SetupActivity_startActivity(SetupActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/altenex/myfinances/sync/setup/SetupActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
