/*
 * Shows the stored sync account state (user, device id, last pull time, subscription end) and
 * offers actions to go offline, rerun setup, request a full resync, remove data, renew the
 * subscription or ask about data privacy. Each action button opens one or more dialogs whose
 * positive callbacks chain into the next step. The chain ends in a server call through an Rx
 * stream, followed by local cleanup: queued sync events are deleted, auth preferences are cleared
 * and, in most paths, the sync setting is turned off. initializeControls fills the view and
 * service fields that refresh and the handlers read, so it must run first.
 */
package com.altenex.myfinances.sync.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncInvitationService;
import com.altenex.myfinances.businesslogic.sync.services.FullSyncEventCreateService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncInvitationService;
import com.altenex.myfinances.businesslogic.sync.services.SyncUserService;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SyncSettingsView extends BaseFragment {

    TextView account;
    TextView deviceId;
    TextView lastSyncDate;
    TextView subscriptionValidTo;
    TextView subscriptionValidToLabel;
    CheckBox autoSync;
    /**
     * Built in initializeControls and used only by onRemoveDataConfirmed to leave the group on the
     * server.
     */
    ISyncInvitationService mSyncInvitationService;
    /**
     * Replaced on every refresh so the screen shows the latest stored values. It is also read for
     * the group id in the privacy email and cleared after a successful removal.
     */
    private AuthPreferences authPreferences;
    /**
     * The only Rx subscription this fragment keeps, so onDestroy can unsubscribe and stop the
     * removal callbacks from touching a destroyed fragment.
     */
    Subscription leaveGroupSubscription;
    /**
     * Blocking progress dialog for data removal; both the success and the error callback dismiss
     * it.
     */
    private MaterialDialog removalProgressDialog;

    @Override
    public String getFragmentTitle(Context context){
        return getString(R.string.sync_settings);
    }

    @Override
    public void initializeControls(View fragmentView, Bundle savedInstanceState) {
        account = fragmentView.findViewById(R.id.sync_account);
        deviceId = fragmentView.findViewById(R.id.sync_device_id);
        lastSyncDate = fragmentView.findViewById(R.id.sync_last_sync_date);
        subscriptionValidTo = fragmentView.findViewById(R.id.sync_subscription_valid_to);
        subscriptionValidToLabel = fragmentView.findViewById(R.id.sync_subscription_valid_to_label);
        autoSync = fragmentView.findViewById(R.id.auto_sync);

        fragmentView.findViewById(R.id.action_switch_offline).setOnClickListener( v -> {
            onSwitchToOffline();
        });
        fragmentView.findViewById(R.id.action_rerun_setup).setOnClickListener( v -> {
            onRerunSetup();
        });
        fragmentView.findViewById(R.id.action_request_full_sync).setOnClickListener( v -> {
            onRequestFullSync();
        });

        fragmentView.findViewById(R.id.action_remove_data).setOnClickListener( v -> {
            onRemoveData();
        });
        fragmentView.findViewById(R.id.action_renew_subscription).setOnClickListener( v -> {
            onRenewSubscription();
        });
        fragmentView.findViewById(R.id.action_data_privacy).setOnClickListener( v -> {
            onDataPrivacy();
        });
        // The state is set before the listener is attached, so loading the stored value does not
        // write it straight back to SettingsManager.
        autoSync.setChecked(SettingsManager.isAutoSyncEnabled());
        autoSync.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsManager.setAutoSyncEnabled(isChecked);
        });

        // The silent sign-in supplier casts the host activity to HomeActivity, so this fragment
        // works only inside that activity. The same construction is repeated in
        // onClearDataOnServer and sendOffline.
        mSyncInvitationService = new SyncInvitationService(
                new RestService(),
                new AuthenticationService(
                        () -> ((HomeActivity) getActivity()).getGoogleSignInClient().signInSilent(),
                        new AuthenticationSharedPreferences(getActivity()),
                        new AuthenticationRestServiceProvider())
        );

        this.authPreferences = new AuthPreferences(getContext());

        refresh();
    }

    @Override
    public void refresh() {
        this.authPreferences = new AuthPreferences(getContext());

        account.setText(authPreferences.getUser());
        deviceId.setText(authPreferences.getDeviceId().toString());
        Date lastPullDate = authPreferences.getLastPullDate();
        // A null last pull date means no pull has been recorded, and "-" is shown instead of a
        // date-time.
        lastSyncDate.setText(lastPullDate != null ?  DateUtils.getDateTimeString(lastPullDate) : "-");
        Date subscriptionEndingDate = authPreferences.getSubscriptionEndingDate();
        // With no stored end date, both subscription views keep their layout text and the trial
        // label check is skipped.
        if(subscriptionEndingDate == null)
            return;

        subscriptionValidTo.setText(DateUtils.getDateString(subscriptionEndingDate));

        // The label is swapped only for a free trial; a paid subscription keeps the layout's
        // label.
        if(authPreferences.isSubscriptionFreeTrial()){
            subscriptionValidToLabel.setText(getString(R.string.sync_trial_subscription_valid_to));
        }
    }

    private void onDataPrivacy() {
        // Only the positive button acts: it builds an ACTION_SEND intent and lets the user pick an
        // app through a chooser.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.sync_data_privacy)
                .content(R.string.sync_data_privacy_dialog_text)
                .negativeText(R.string.button_cancel)
                .positiveText(R.string.send_email)
                .onPositive((dialog, which) -> {
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/html");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Personal data processing");
                            // The group uid goes into the body so the request can be matched to
                            // this sync group.
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Enter your question or request... \n\n Group id: " + authPreferences.getGroupUid());
                            startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        }).show();
    }

    /**
     * Buying or renewing is handled by the host activity's premium screen.
     */
    private void onRenewSubscription() {
        ((HomeActivity)getActivity()).showBuyPremium();
    }

    private void onSwitchToOffline(){

        // This is the first of two confirmations; its positive action opens the three-way choice
        // in onSwitchToOfflineConfirmed.
        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.sync_switch_offline_confirmation));
        confirmationDialog.setPositiveBtnLabel(getString(R.string.sync_switch_offline));
        confirmationDialog.setPositiveAction((dialog, which) -> {
            onSwitchToOfflineConfirmed();
        });

        confirmationDialog.show(getFragmentManager(), null);
    }

    private void onRequestFullSync(){

        // The work runs on the io scheduler. It deletes every queued sync event, flags that all
        // data must be pulled on the next sync, then creates events for a full sync. The delete
        // comes before the create.
        Single.create(subscriber -> {
            new SyncEventService().deleteAll();
            new AuthPreferences().requestPullAllData(true);
            // add for current device all users and unsynced data
            new FullSyncEventCreateService().create();
        }).subscribeOn(Schedulers.io()).subscribe();

        // The success dialog opens right after the background work is scheduled, not when it
        // finishes.
        new MaterialDialog.Builder(getContext())
                .content(R.string.common_operation_perform_successfully)
                .positiveText(R.string.button_ok).show();

    }

    private void onSwitchToOfflineConfirmed(){

        // Positive clears the account on the server and then goes offline. Negative goes offline
        // and keeps the server account. Neutral only closes the dialog.
        new MaterialDialog.Builder(getContext())
                .content(R.string.sync_clear_and_delete_account_confirmation)
                .positiveText(R.string.sync_delete_account_and_all_data)
                .positiveColor(getResources().getColorStateList(R.color.red700))
                .onPositive((dialog, which) -> onClearDataOnServer() )
                .negativeText(R.string.sync_leave_account_on_server)
                .onNegative((dialog, which) -> onProceedSwitchToOffline() )
                .neutralText(R.string.button_cancel)
                .show();
    }

    private void onRemoveData(){

        // Positive passes false (server only) and negative passes true (server and device) to the
        // second confirmation. Both buttons are red because both delete server data.
        new MaterialDialog.Builder(getContext())
                .content(R.string.sync_remove_data_confirmation)
                .positiveText(R.string.sync_remove_data_confirmation_server_only)
                .positiveColor(getResources().getColorStateList(R.color.red700))
                .onPositive((dialog, which) -> onRemoveDataStep2(false) )
                .negativeText(R.string.sync_remove_data_confirmation_server_and_device)
                .negativeColor(getResources().getColorStateList(R.color.red700))
                .onNegative((dialog, which) -> onRemoveDataStep2(true) )
                .neutralText(R.string.button_cancel)
                .show();
    }

    /**
     * The flag is passed unchanged, so a later cancel here drops the whole removal.
     */
    private void onRemoveDataStep2(boolean clearDeviceData){

        new MaterialDialog.Builder(getContext())
                .content(R.string.sync_remove_data_confirmation_step2)
                .positiveText(R.string.sync_remove_data_confirmation_step2_remove)
                .positiveColor(getResources().getColorStateList(R.color.red700))
                .onPositive((dialog, which) -> onRemoveDataConfirmed(clearDeviceData) )
                .negativeText(R.string.button_cancel)
                .show();
    }

    private void onRemoveDataConfirmed(boolean clearPersonalData){
        // An indeterminate progress dialog that cannot be cancelled blocks the screen until
        // leaveGroup reports back.
        removalProgressDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.removing_data)
                .progress(true, 1, false)
                .cancelable(false)
                .show();

        // Stored so onDestroy can unsubscribe. The call runs on a new thread and its result is
        // handled on the main thread, where the dialogs are shown.
        leaveGroupSubscription = mSyncInvitationService.leaveGroup()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallResult -> {
                if(removalProgressDialog != null){
                    removalProgressDialog.dismiss(); }
                    // A failed result and a thrown error both show the same connection error, and
                    // nothing local is cleared in either case.
                    if (!apiCallResult.isSuccess()) {
                        new AlertDialog.Builder(getActivity()).setMessage(R.string.error_connecting_api).show();
                        return;
                    }

                    // Local cleanup happens only after the server confirms leaving the group.
                    authPreferences.clearSettings();

                    if(clearPersonalData) {
                        // The local database is deleted only when the user chose to remove data
                        // from both server and device.
                        DatabaseAdapter.removeDataBase(getActivity());}
                    sendOffline();
                    new SyncEventService().deleteAll();
                    new AuthPreferences().clearSettings();
                    SettingsManager.setSyncEnabled(false);

                    // The dialog cannot be cancelled, so OK, and the restart behind it, is the
                    // only way out.
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.data_removal_completed)
                            .positiveText(R.string.button_ok)
                            .onPositive((dialog, which) -> {
                                // Application must be restarted
                                MyFinancesApp.Companion.getInstance().forceRestart();
                            }).cancelable(false).show();
        }, throwable -> {
            if(removalProgressDialog != null){
                removalProgressDialog.dismiss(); }
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.error_connecting_api)
                    .show();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no removal was started, so there is nothing to release.
        if(leaveGroupSubscription == null)
            return;
        leaveGroupSubscription.unsubscribe();
    }

    private void onClearDataOnServer(){
        // A non-cancellable wait dialog stays up while the server clears the account.
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.common_please_wait));

        SyncUserService managementService = new SyncUserService(new RestService(), new AuthenticationService(
                () -> ((HomeActivity) getActivity()).getGoogleSignInClient().signInSilent(),
                new AuthenticationSharedPreferences(getActivity()),
                new AuthenticationRestServiceProvider()));

        progress.show();
        // On success this continues into onProceedSwitchToOffline, the same cleanup as the
        // leave-on-server choice.
        managementService.deactivateWithClear()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(apiCallResult -> {
                    // Hidden in both the success and the error path.
                    progress.hide();
                    // On failure or error, the local sync state is left as it is and only a
                    // connection message is shown.
                    if (!apiCallResult.isSuccess()) {
                        new AlertDialog.Builder(getContext()).setMessage(R.string.sync_connection_failed).show();
                        return;
                    }
                    onProceedSwitchToOffline();
                }, throwable -> {
                    progress.hide();
                    new AlertDialog.Builder(getContext()).setMessage(R.string.sync_connection_failed).show();
                });
    }

    /**
     * sendOffline only starts its call; the local cleanup below runs at once without waiting for
     * its result.
     */
    private void onProceedSwitchToOffline(){
        sendOffline();
        new SyncEventService().deleteAll();
        new AuthPreferences().clearSettings();
        SettingsManager.setSyncEnabled(false);
        ((HomeActivity)getActivity()).refreshSyncSectionInNavigationDrawer();
        ((HomeActivity)getActivity()).forceHomeFragment();
    }

    private void onRerunSetup(){
        // Runs the same cleanup as going offline but does not switch the sync setting off; it
        // hands over to the manual setup flow instead.
        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.sync_rerun_setup_confirmation));
        confirmationDialog.setPositiveBtnLabel(getString(R.string.sync_rerun_setup));
        confirmationDialog.setPositiveAction((dialog, which) -> {
            sendOffline();
            new SyncEventService().deleteAll();
            new AuthPreferences().clearSettings();
            ((HomeActivity)getActivity()).startSyncManualSetup();
        });
        confirmationDialog.show(getFragmentManager(), null);
    }

    /**
     * Tells the server this device is going offline. The result is ignored, and the empty error
     * handler keeps RxJava from raising an unhandled error when the call fails.
     */
    private void sendOffline(){
        SyncUserService managementService = new SyncUserService(new RestService(), new AuthenticationService(
                () -> ((HomeActivity) getActivity()).getGoogleSignInClient().signInSilent(),
                new AuthenticationSharedPreferences(getActivity()),
                new AuthenticationRestServiceProvider()));

        managementService.goOffline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(apiCallResult -> {
                }, throwable -> {
                });
    }

    @Override
    protected int getFragmentIdentifier() {
        // Layout resource inflated for this fragment.
        return R.layout.fragment_sync_prefernces;
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag that identifies this fragment.
        return "6572AC96-A61E-47BE-BDAB-5CDADD3A2BC5";
    }
}
