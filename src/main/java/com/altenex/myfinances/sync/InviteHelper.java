/*
 * Lets the signed-in user invite someone into their sync group by email. onInviteUser shows an
 * input dialog and passes the trimmed address to inviteUser, which builds the invitation and
 * authentication services for that call, runs the request on a new thread and receives the result
 * on the main thread. onInviteResult shows a snackbar for success and for three invitation errors,
 * and hands every other failure, including stream errors turned into connection errors, to
 * ApiCallErrorResolver.
 */
package com.altenex.myfinances.sync;

import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiErrorCode;
import com.altenex.myfinances.businesslogic.sync.services.SyncInvitationService;
import com.altenex.myfinances.system.MyFinancesApp;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks for an email address and invites its owner into the user's sync group.
 */
public class InviteHelper {

    /**
     * No state is kept; every service and resolver is built again per invitation.
     */
    public InviteHelper() {
    }

    public void onInviteUser(HomeActivity homeActivity) {
        // The third input argument (false) keeps the dialog from accepting an empty entry;
        // spaces-only input still gets through and, after trim, reaches inviteUser as an empty
        // string.
        new MaterialDialog.Builder(homeActivity)
                .title(R.string.sync_invite_user_title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(homeActivity.getString(R.string.sync_invite_user_hint), null, false,
                        (dialog, input) -> inviteUser(homeActivity, input.toString().trim()))
                .positiveText(R.string.sync_invite_user_send)
                .negativeText(R.string.button_cancel)
                .show();
    }

    private void inviteUser(HomeActivity homeActivity, String email) {
        // One storage instance is shared by the authentication service and the error resolver.
        AuthenticationSharedPreferences authenticationDataStorage = new AuthenticationSharedPreferences(homeActivity);

        SyncInvitationService syncInvitationService = new SyncInvitationService(
                new RestService(),
                new AuthenticationService(
                        () -> homeActivity.getGoogleSignInClient().signInSilent(),
                        authenticationDataStorage,
                        new AuthenticationRestServiceProvider()));

        ApiCallErrorResolver errorResolver = new ApiCallErrorResolver(authenticationDataStorage, homeActivity.getGoogleSignInClient());

        // The request runs off the main thread, while the snackbars and the resolver run on the
        // main thread.
        syncInvitationService.inviteUser(email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onInviteResult(homeActivity, result, errorResolver),
                        e -> {
                            e.printStackTrace();
                            // A thrown error is turned into a ConnectionError carrying its
                            // message, so it goes through the same resolver as API failures.
                            errorResolver.resolve(ApiCallResult.ConnectionError(e.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                        });
    }

    private void onInviteResult(HomeActivity homeActivity, ApiCallResult<Void> result, ApiCallErrorResolver errorResolver) {
        if (result.isSuccess()) {
            showMessage(homeActivity, R.string.sync_invitation_sent);
            return;
        }

        // The invitation errors get their own messages; anything else goes to the common resolver.
        if (result.getErrorType() == ApiCallResult.ErrorType.Api) {
            ApiErrorCode error = result.getApiError();

            if (error == ApiErrorCode.InvitationIncorrectEmailAddress) {
                showMessage(homeActivity, R.string.sync_invitation_incorrect_email);
                return;
            }
            if (error == ApiErrorCode.InvitationIsAlreadyCreated) {
                showMessage(homeActivity, R.string.sync_invitation_already_created);
                return;
            }
            if (error == ApiErrorCode.InvitationUserIsAlreadyInGroup) {
                showMessage(homeActivity, R.string.sync_invitation_user_already_in_group);
                return;
            }
        }

        // Reached for every failure not handled above, including Api errors with any other code.
        errorResolver.resolve(result, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
    }

    private void showMessage(HomeActivity homeActivity, int stringId) {
        // Shown as a long snackbar anchored to the home activity's content frame.
        SyncSnackbar.newLongSnackbar(homeActivity.getString(stringId), homeActivity.getHomeContentFrame()).show();
    }
}
