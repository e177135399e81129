/*
 * Shows the stored notifications in a vertical list and handles the actions its adapter reports:
 * opening a notification's link, marking it read, deleting it, and accepting or rejecting a sync
 * invitation. The list is rebuilt from the notification service when the view is created and each
 * time the app-wide notification observable emits, until the view is destroyed. An accept or
 * reject request runs on a new thread and feeds a static AsyncSubject, which this fragment
 * observes on the main thread. Because the subject and the notification id are static, a fragment
 * recreated in onCreate can resubscribe and still receive the outcome. Each outcome hides the
 * progress dialog, shows a message or hands the error to ApiCallErrorResolver, and then clears the
 * subject.
 */
package com.altenex.myfinances.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.safedk.android.utils.Logger;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.interfaces.INotificationService;
import com.altenex.myfinances.businesslogic.notification.service.NotificationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiErrorCode;
import com.altenex.myfinances.businesslogic.sync.services.SyncInvitationService;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.dialog.ProgressDialogFragment;
import com.altenex.myfinances.sync.ApiCallErrorResolver;
import com.altenex.myfinances.system.MyFinancesApp;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;

/**
 * Serves as the callback for the row actions raised by NotificationRecyclerAdapter.
 */
public class NotificationDrawerView extends Fragment implements NotificationRecyclerAdapter.INotificationCallback {
    private final static String LOG_TAG = "NotificationDrawerView";
    /**
     * Shared by all handlers; the accept and reject observers also delete the invitation
     * notification through it.
     */
    INotificationService notificationService = new NotificationService();

    /**
     * Handles the accept outcome on the main thread. On success, or when the API reports that the
     * invitation is no longer new, that its owner is not in the group, or that it no longer
     * exists, the notification is deleted and a message dialog is shown. Any other failure goes to
     * ApiCallErrorResolver, with no dialog and no refresh. Every path unsubscribes and nulls the
     * static subject, so onCreate does not resubscribe to a finished call.
     */
    private Observer<ApiCallResult<Void>> syncInvitationAcceptObserver = new Observer<ApiCallResult<Void>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            log("syncInvitationAcceptObserver onError");
            hideProgressDialog();
            e.printStackTrace();
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.unexpected_error)
                    .show();
            syncInvitationAcceptationSubscription.unsubscribe();
            syncInvitationAcceptation = null;
            MyFinancesApp.Companion.refreshNotifications();
        }

        @Override
        public void onNext(ApiCallResult<Void> result) {
            log("syncInvitationAcceptObserver onNext");
            int resourceStringId;

            if (result.isSuccess()) {
                resourceStringId = R.string.sync_invitation_accepted;
                // Uses the static id saved by proceedAcceptInvitation rather than an entity
                // reference, so it still works after the fragment is recreated.
                notificationService.delete(invitationNotificationId);
            } else if (result.getErrorType() == ApiCallResult.ErrorType.Api &&
                    (result.getApiError() == ApiErrorCode.InvitationCannotAcceptBecauseIsNotNew
                            || result.getApiError() == ApiErrorCode.InvitationCannotAcceptBecauseIsOwnerIsNotInGroup
                            || result.getApiError() == ApiErrorCode.InvitationNotExists)) {
                resourceStringId = R.string.error_invitation_dont_exist;
                notificationService.delete(invitationNotificationId);
            } else {
                // The dialog is hidden here too because this branch returns before the common
                // dismissal below.
                hideProgressDialog();

                new ApiCallErrorResolver(new AuthenticationSharedPreferences(getActivity()), getHomeActivity().getGoogleSignInClient())
                        .resolve(result, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());

                syncInvitationAcceptationSubscription.unsubscribe();
                syncInvitationAcceptation = null;
                return;
            }

            hideProgressDialog();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NotificationDrawerView.this.getContext());
            builder.setMessage(resourceStringId);
            builder.setNeutralButton(R.string.button_ok, null);
            builder.create().show();
            syncInvitationAcceptationSubscription.unsubscribe();
            syncInvitationAcceptation = null;
            MyFinancesApp.Companion.refreshNotifications();
        }
    };

    /**
     * Mirrors the accept observer for rejection: an invitation that is no longer new or no longer
     * exists is treated as handled, and its notification is deleted.
     */
    private Observer<ApiCallResult<Void>> syncInvitationRejectObserver = new Observer<ApiCallResult<Void>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            log("syncInvitationRejectObserver onError");
            hideProgressDialog();
            e.printStackTrace();
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.unexpected_error)
                    .show();
            syncInvitationRejectionSubscription.unsubscribe();
            syncInvitationRejection = null;
            MyFinancesApp.Companion.refreshNotifications();
        }

        @Override
        public void onNext(ApiCallResult<Void> result) {
            log("syncInvitationRejectObserver onNext");
            int resourceStringId;

            if (result.isSuccess()) {
                resourceStringId = R.string.sync_invitation_rejected;
                notificationService.delete(invitationNotificationId);
            } else if ((result.getErrorType() == ApiCallResult.ErrorType.Api &&
                    result.getApiError() == ApiErrorCode.InvitationCannotRejectBecauseIsNotNew)
                    || result.getApiError() == ApiErrorCode.InvitationNotExists) {
                resourceStringId = R.string.error_invitation_dont_exist;
                notificationService.delete(invitationNotificationId);
            } else {
                hideProgressDialog();

                new ApiCallErrorResolver(new AuthenticationSharedPreferences(getActivity()), getHomeActivity().getGoogleSignInClient())
                        .resolve(result, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());

                syncInvitationRejectionSubscription.unsubscribe();
                syncInvitationRejection = null;
                return;
            }

            hideProgressDialog();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NotificationDrawerView.this.getContext());
            builder.setMessage(resourceStringId);
            builder.setNeutralButton(R.string.button_ok, null);
            builder.create().show();
            syncInvitationRejectionSubscription.unsubscribe();
            syncInvitationRejection = null;
            MyFinancesApp.Companion.refreshNotifications();
        }
    };

    /**
     * These subscriptions belong to this fragment instance and are dropped in onDestroy, while the
     * subjects below are static so that a pending result outlives the instance.
     */
    private Subscription syncInvitationAcceptationSubscription;
    /**
     * An AsyncSubject emits only its final value and replays it to a subscriber that arrives after
     * completion, so a recreated fragment still sees the result.
     */
    private static AsyncSubject<ApiCallResult<Void>> syncInvitationAcceptation;
    /**
     * Set when a request starts and read by whichever observer handles the outcome; accept and
     * reject share it.
     */
    private static long invitationNotificationId;

    private Subscription syncInvitationRejectionSubscription;
    private static AsyncSubject<ApiCallResult<Void>> syncInvitationRejection;

    RecyclerView notificationList;
    /**
     * Subscribed in onCreateView and released in onDestroyView, so the list refreshes only while
     * the view exists.
     */
    private Subscription notificationWatcher;

    private static final String PROGRESS_DIALOG_TAG = "InvitationProgress";

    public NotificationDrawerView() {
    }

    private void log(String msg) {
        Log.d(LOG_TAG, msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log("onCreateView");

        //Notification list fragment creating layout
        View rootView = inflater.inflate(
                R.layout.fragment_notification_drawer, container, false);

        this.notificationList = rootView.findViewById(R.id.list_notification);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        this.notificationList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // use a linear layout manager
        this.notificationList.setLayoutManager(mLayoutManager);

        // Fills the list now rather than waiting for the watcher below to emit.
        this.refresh();

        // observeOn moves each emission to the main thread, where the adapter is replaced.
        this.notificationWatcher = MyFinancesApp.Companion
                .getNotificationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    this.refresh();
                });

        //Return rootView
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.log("onDestroy");

        // Only the subscriptions are dropped here. The static subjects and the running request are
        // kept, so a new instance can pick up the result.
        if (this.syncInvitationAcceptationSubscription != null)
            this.syncInvitationAcceptationSubscription.unsubscribe();

        if (this.syncInvitationRejectionSubscription != null)
            this.syncInvitationRejectionSubscription.unsubscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.log("onCreate");
        super.onCreate(savedInstanceState);

        // A non-null subject means an accept or reject started by an earlier instance has not been
        // handled yet; resubscribing here delivers its result to this instance.
        if (syncInvitationAcceptation != null) {
            this.subscribeToSyncInvitationAcceptation();
        }

        if (syncInvitationRejection != null)
            this.subscribeToSyncInvitationRejection();
    }

    /**
     * Builds a fresh adapter from the current list each time instead of updating the old one, so
     * every row is rebound to current data.
     */
    public void refresh() {
        NotificationRecyclerAdapter recyclerAdapter = new NotificationRecyclerAdapter(this.notificationService.getList(), this);
        notificationList.setAdapter(recyclerAdapter);
    }

    @Override
    public void onClick(NotificationEntity entity) {
        // IF notification is unread - mark it as read
        if (!entity.isRead()) {
            this.onMarkRead(entity.getId());
        }

        if (StringUtils.isNullOrEmpty(entity.getUrl()))
            return;

        String url = entity.getUrl();
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        safedk_Context_startActivity(getContext(), i);
    }

    /**
     * Shows the progress dialog, creates a new subject and records the notification id, then runs
     * the accept call on a new thread into that subject before subscribing to it. The subject has
     * to exist before subscribeToSyncInvitationAcceptation reads the static field.
     */
    private void proceedAcceptInvitation(NotificationEntity entity) {
        HomeActivity homeActivity = getHomeActivity();
        homeActivity.getAppFragmentManager().startFragment(new ProgressDialogFragment(), PROGRESS_DIALOG_TAG);

        syncInvitationAcceptation = AsyncSubject.create();
        invitationNotificationId = entity.getId();

         // The service is built for each call; its authentication step signs in silently through
         // the activity's Google client, which it looks up only when invoked.
         new SyncInvitationService(
                new RestService(),
                new AuthenticationService(
                        () -> getHomeActivity().getGoogleSignInClient().signInSilent(),
                        new AuthenticationSharedPreferences(getActivity()),
                        new AuthenticationRestServiceProvider()))
                .accept(entity, notificationService)
                .subscribeOn(Schedulers.newThread())
                .subscribe(syncInvitationAcceptation);

        this.subscribeToSyncInvitationAcceptation();
    }

    @Override
    public void onAcceptSyncInvitation(NotificationEntity entity) {

        this.getHomeActivity().closeNotificationDrawer();

        new MaterialDialog.Builder(getActivity())
                .content(R.string.sync_invitation_before_accept_dialog_msg)
                .positiveColor(getResources().getColor(R.color.base_theme_color_green))
                .positiveText(R.string.accept_invitation)
                .onPositive((dialog, which) -> {
                    this.proceedAcceptInvitation(entity);
                })
                .negativeText(R.string.button_cancel)
                .show();

    }

    /**
     * Reads the static subject, so it must be non-null; callers either have just created it or
     * have checked it in onCreate.
     */
    private void subscribeToSyncInvitationAcceptation() {
        this.syncInvitationAcceptationSubscription = NotificationDrawerView.syncInvitationAcceptation.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.syncInvitationAcceptObserver);
    }

    private void subscribeToSyncInvitationRejection() {
        this.syncInvitationRejectionSubscription = NotificationDrawerView.syncInvitationRejection.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.syncInvitationRejectObserver);
    }

    /**
     * Unlike accept, this starts the rejection at once with no confirmation dialog, using the same
     * progress, subject and id steps as proceedAcceptInvitation.
     */
    @Override
    public void onRejectSyncInvitation(NotificationEntity entity) {
        this.getHomeActivity().closeNotificationDrawer();

        HomeActivity homeActivity = getHomeActivity();
        homeActivity.getAppFragmentManager().startFragment(new ProgressDialogFragment(), PROGRESS_DIALOG_TAG);

        syncInvitationRejection = AsyncSubject.create();
        invitationNotificationId = entity.getId();

        new SyncInvitationService(
                new RestService(),
                new AuthenticationService(
                        () -> getHomeActivity().getGoogleSignInClient().signInSilent(),
                        new AuthenticationSharedPreferences(getActivity()),
                        new AuthenticationRestServiceProvider()))
                .reject(entity, notificationService)
                .subscribeOn(Schedulers.newThread())
                .subscribe(syncInvitationRejection);

        this.subscribeToSyncInvitationRejection();
    }

    @Override
    public void onDelete(long id) {
        this.notificationService.delete(id);
    }

    @Override
    public void onMarkRead(long id) {
        this.notificationService.setRead(id);
    }

    /**
     * The cast is unchecked, so this fragment must be attached to a HomeActivity.
     */
    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    /**
     * Finds the dialog by tag instead of holding a reference, so it works across recreation and
     * does nothing when the dialog is already gone.
     */
    private void hideProgressDialog() {
        ProgressDialogFragment progressDialogFragment =
                (ProgressDialogFragment) this.getHomeActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (progressDialogFragment != null)
            progressDialogFragment.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscription made in onCreateView.
        this.notificationWatcher.unsubscribe();
    }

    /**
     * Logs a fixed message, ignores a null intent, and otherwise starts the activity from the
     * given context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
