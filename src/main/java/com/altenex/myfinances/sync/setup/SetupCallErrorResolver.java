/*
 * Maps a failed API call result to a message on an IApiMessageDisplay, first by error type and
 * then by API error code. Successful results return without effect. Authentication errors also
 * clear stored authentication data. Missing Google permissions first revoke Google sign-in on a
 * background thread, and only then ask for setup again.
 */
package com.altenex.myfinances.sync.setup;

import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.IApiCallErrorResolver;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.sync.IApiMessageDisplay;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IApiCallErrorResolver implementation for Setup
 */
public class SetupCallErrorResolver implements IApiCallErrorResolver {
    private IAuthenticationDataStorage mAuthenticationDataStorage;
    private GoogleSignInClient mGoogleSignInClient;

    public SetupCallErrorResolver(IAuthenticationDataStorage authenticationDataStorage,
                                  GoogleSignInClient googleSignInClient) {

        mAuthenticationDataStorage = authenticationDataStorage;
        mGoogleSignInClient = googleSignInClient;
    }

    @Override
    public void resolve(ApiCallResult callResult, IApiMessageDisplay messageDisplay) {
        if (callResult.isSuccess()) {
            return;
        }

        // Error types without a case fall through silently and show no message.
        switch (callResult.getErrorType()) {
            case Api:
                resolveApiError(callResult, messageDisplay);
                break;

            case Authentication:
                resolveAuthenticationError(messageDisplay);
                break;

            case Connection:
                resolveConnectionError(callResult, messageDisplay);
                break;
        }
    }

    private void resolveApiError(ApiCallResult callResult, IApiMessageDisplay messageDisplay) {
        // API error codes without a case here show nothing. The paired cases share a single
        // message.
        switch (callResult.getApiError()) {
            case UserNotExists:
            case UserIsNotActive:
                messageDisplay.showSetupRequired();
                break;

            case UserHasNoValidGooglePermissions:
                // The revoke runs on a new thread and the result is observed on the main thread.
                // As a result, showSetupRequired, which drives UI, only runs after revoke emits
                // and runs on the UI thread.
                mGoogleSignInClient.revoke()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(aVoid -> messageDisplay.showSetupRequired());
                break;
            case Timeout:
                // There is no error detail for a timeout, so a fixed label is passed as the
                // message.
                messageDisplay.showConnectionError("Timeout");
                break;
            case NotValidRequest:
            case Unknown:
                messageDisplay.showUnknownError();
                break;
            case UnsupportedVersion:
                messageDisplay.showUnsupportedVersion();
                break;
        }
    }

    private void resolveAuthenticationError(IApiMessageDisplay messageDisplay) {
        // The stored authentication data is cleared before the message is shown, so it is gone
        // whatever the display then does.
        mAuthenticationDataStorage.clearAuthData();
        messageDisplay.showConnectionError("Authentication Error");
    }

    private void resolveConnectionError(ApiCallResult callResult, IApiMessageDisplay messageDisplay) {
        // The call's own error details are passed through unchanged as the message.
        messageDisplay.showConnectionError(callResult.getErrorDetails());
    }

}
