/*
 * Turns a failed API call result into user feedback through an IApiMessageDisplay. It picks the
 * message by error type and, for API errors, by the specific API error. Successful results are
 * ignored. Two cases also change state: an authentication error clears stored auth data, and an
 * invalid exchange code or missing Google permissions revokes Google access before asking for
 * setup again.
 */
package com.altenex.myfinances.sync;

import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.IApiCallErrorResolver;

import rx.android.schedulers.AndroidSchedulers;

public class ApiCallErrorResolver implements IApiCallErrorResolver {

    private IAuthenticationDataStorage mAuthenticationDataStorage;
    private GoogleSignInClient mGoogleSignInClient;

    public ApiCallErrorResolver(IAuthenticationDataStorage authenticationDataStorage, GoogleSignInClient googleSignInClient) {
        mAuthenticationDataStorage = authenticationDataStorage;
        mGoogleSignInClient = googleSignInClient;
    }

    @Override
    public void resolve(ApiCallResult result, IApiMessageDisplay displayMessage) {
        if (result.isSuccess()) {
            return;
        }

        // Error types without a case here produce no message.
        switch (result.getErrorType()) {
            case Api:
                resolveApiError(result, displayMessage);
                break;
            case Connection:
                resolveConnectionError(result, displayMessage);
                break;
            case Authentication:
                resolveAuthenticationError(displayMessage);
                break;
        }
    }

    private void resolveApiError(ApiCallResult result, IApiMessageDisplay displayMessage) {
        switch (result.getApiError()) {
            // Unknown errors and invalid requests share the generic failure message.
            case Unknown:
            case NotValidRequest:
                displayMessage.showUnknownError();
                break;
            case UnsupportedVersion:
                displayMessage.showUnsupportedVersion();
                break;
            case Timeout:
                displayMessage.showConnectionError("Timeout");
                break;
            case InvalidExchangeCode:
            case UserHasNoValidGooglePermissions:
                // revoke runs on its own new thread; the setup message is shown on the main thread
                // only after revocation completes.
                mGoogleSignInClient.revoke()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((p) -> {
                            displayMessage.showSetupRequired();
                        });
                break;
            case UserIsNotActive:
            case UserNotExists:
                // These cases ask for setup directly, without revoking Google access first.
                displayMessage.showSetupRequired();
                break;
            case NotValidSubscription:
                displayMessage.showBuySubscription();
                break;
        }
    }

    private void resolveAuthenticationError(IApiMessageDisplay displayMessage) {
        // Stored auth data is cleared first, then the failure is reported as a connection error
        // with a fixed detail string.
        mAuthenticationDataStorage.clearAuthData();

        displayMessage.showConnectionError("Authentication Error");
    }

    private void resolveConnectionError(ApiCallResult result, IApiMessageDisplay displayMessage) {
        // The error details pass through StackTraceCleaner.clean before they are shown.
        displayMessage.showConnectionError(StackTraceCleaner.clean(result.getErrorDetails()));
    }
}
