/*
 * Supplies a usable access token and creates users against the backend by combining a Google token
 * source, persistent session storage and the Retrofit service. getAuthenticationToken escalates
 * step by step: it uses the stored token while its expiry lies in the future, otherwise tries
 * refreshToken, and if that fails calls authenticate with a fresh Google token. Successful refresh
 * and authenticate both go through storeAuthenticationData before they emit success, which lets
 * getAuthenticationToken read the new token back from storage. Outcomes the code expects come back
 * as result objects, while HTTP statuses it does not map become ConnectionError failures.
 */
package com.altenex.myfinances.businesslogic.authentication.services;

import com.altenex.myfinances.authentication.ApiAuthenticationException;
import com.altenex.myfinances.authentication.UserNotExistsException;
import com.altenex.myfinances.businesslogic.authentication.contract.AuthenticationResponse;
import com.altenex.myfinances.businesslogic.authentication.contract.CreateUserRequest;
import com.altenex.myfinances.businesslogic.authentication.interfaces.AuthenticateResult;
import com.altenex.myfinances.businesslogic.authentication.interfaces.AuthenticationToken;
import com.altenex.myfinances.businesslogic.authentication.interfaces.ConnectionError;
import com.altenex.myfinances.businesslogic.authentication.interfaces.CreateUserResult;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationService;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IGoogleTokenProvider;
import com.altenex.myfinances.businesslogic.authentication.interfaces.RefreshTokenResult;

import java.util.Calendar;
import java.util.Date;

import rx.Single;
import rx.schedulers.Schedulers;

public class AuthenticationService implements IAuthenticationService {
    private IGoogleTokenProvider mGoogleTokenProvider;
    private IAuthenticationDataStorage mAuthenticationDataStorage;
    private IAuthenticationRestServiceProvider mAuthenticationRestServiceProvider;

    /**
     * Keeps the three collaborators as given; none is checked for null, so a null one fails only
     * when first used.
     */
    public AuthenticationService(IGoogleTokenProvider googleTokenProvider, IAuthenticationDataStorage authenticationDataStorage, IAuthenticationRestServiceProvider authenticationRestServiceProvider) {
        mGoogleTokenProvider = googleTokenProvider;
        mAuthenticationDataStorage = authenticationDataStorage;
        mAuthenticationRestServiceProvider = authenticationRestServiceProvider;
    }

    /**
     * return create user result immediately with error PROCESSING_DATA_CONSENT_MISSING if consent for processing personal data is false.
     */
    @Override
    public Single<CreateUserResult> createUser(boolean consentForProcessingPersonalData, boolean consentForNewsletter) {
        // The consent check runs before any Google token request, so a refused consent costs no
        // network work and the newsletter flag plays no part.
        if (!consentForProcessingPersonalData) {
            return Single.just(CreateUserResult.Error(CreateUserResult.error.PROCESSING_DATA_CONSENT_MISSING));
        }

        // The Google token from the provider goes into the GoogleToken header of the version 1.0
        // create call, with both consent flags in the body; subscribeOn moves that call onto a new
        // thread.
        return mGoogleTokenProvider.RequestToken()
                .flatMap(result -> mAuthenticationRestServiceProvider.getAuthenticationRestService()
                        .createUser(result.getGoogleToken(), "1.0", new CreateUserRequest(consentForProcessingPersonalData, consentForNewsletter))
                        .subscribeOn(Schedulers.newThread())
                        .flatMap(response -> {
                            // A 2xx status alone is not enough; the body's isSuccess flag decides,
                            // and the body is assumed to be present.
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess) {
                                    return Single.just(CreateUserResult.Success());
                                } else {
                                    // Only a first notification error of 100 is reported as
                                    // USER_ALREADY_EXISTS; every other failure reported in the
                                    // body becomes OTHER.
                                    if (response.body().notification.getFirstError() == 100){
                                        return Single.just(CreateUserResult.Error(CreateUserResult.error.USER_ALREADY_EXISTS));
                                    }
                                    else{
                                        return Single.just(CreateUserResult.Error(CreateUserResult.error.OTHER));
                                    }
                                }
                            } else {
                                // Any non-2xx status, 401 included, becomes OTHER as a value, so
                                // unlike authenticate and refreshToken this method does not turn
                                // HTTP failures into ConnectionError.
                                return Single.just(CreateUserResult.Error(CreateUserResult.error.OTHER));
                            }
                        })
                );
    }

    /**
     * Precondition: storage must return a non-null expiry date even before any login, because it
     * is dereferenced at once. Date.after is strict, so a token that expires exactly now counts as
     * expired. Every success path reads the token back from storage rather than from a response.
     */
    @Override
    public Single<AuthenticationToken> getAuthenticationToken() {
        //check if access token is newer then current date
        if (mAuthenticationDataStorage.getAccessTokenExpirationDate().after(new Date())) {
            // Example: with expiry 12:00:05 and now 12:00:00, the cached token is returned with no
            // network call.
            return Single.just(new AuthenticationToken(mAuthenticationDataStorage.getAccessToken()));
        } else {
            //access token expired. Let's try to refresh it
            return refreshToken()
                    .flatMap(refreshTokenResult -> {
                        // Only failures returned as result objects (NO_REFRESH_TOKEN,
                        // EXPIRED_TOKEN, OTHER) reach the authenticate fallback; a ConnectionError
                        // from refreshToken skips this lambda and fails the returned Single
                        // directly.
                        if (refreshTokenResult.isSuccess()) {
                            return Single.just(new AuthenticationToken(mAuthenticationDataStorage.getAccessToken()));
                        } else {
                            //if token refresh didn't work then we need to authenticate user
                            return authenticate()
                                    .flatMap(authenticateResult -> {
                                        // USER_DOES_NOT_EXISTS becomes UserNotExistsException,
                                        // while INVALID_GOOGLE_TOKEN and OTHER both end as
                                        // ApiAuthenticationException; a ConnectionError from
                                        // authenticate bypasses this mapping.
                                        if (authenticateResult.isSuccess()) {
                                            //we've managed to authenticate our user again
                                            return Single.just(new AuthenticationToken(mAuthenticationDataStorage.getAccessToken()));
                                        } else if (authenticateResult.getError() == AuthenticateResult.Error.USER_DOES_NOT_EXISTS) {
                                            return Single.error(new UserNotExistsException());
                                            //some other error thrown, this is not a good but lets throw some error
                                        } else {
                                            return Single.error(new ApiAuthenticationException());
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Delegates entirely to storage, so storage decides what gets removed.
     */
    @Override
    public void clearAuthData() {
        mAuthenticationDataStorage.clearAuthData();
    }

    /**
     * Requests a new Google token on every call and exchanges it for backend credentials through
     * version 1.0 of the authenticate endpoint; unlike createUser, no scheduler is set here.
     */
    private Single<AuthenticateResult> authenticate() {
        return mGoogleTokenProvider.RequestToken()
                .flatMap(result -> {
                            return mAuthenticationRestServiceProvider.getAuthenticationRestService()
                                    .authenticate(result.getGoogleToken(), "1.0")
                                    .flatMap(response -> {
                                        if (response.isSuccessful()) {
                                            if (response.body().isSuccess) {
                                                //user authenticated
                                                //so store credentials
                                                storeAuthenticationData(response.body().value);
                                                // Success is emitted only after storage has been
                                                // updated, which getAuthenticationToken relies on
                                                // when it reads the token back.
                                                return Single.just(AuthenticateResult.Success());
                                            } else {
                                                // Body error code 101 is the only one mapped to
                                                // USER_DOES_NOT_EXISTS, which getAuthenticationToken
                                                // turns into UserNotExistsException.
                                                if (response.body().notification.getFirstError() == 101) {
                                                    return Single.just(AuthenticateResult.Error(AuthenticateResult.Error.USER_DOES_NOT_EXISTS));
                                                } else {
                                                    return Single.just(AuthenticateResult.Error(AuthenticateResult.Error.OTHER));
                                                }
                                            }
                                        }
                                        //401 means the Google token was rejected,
                                        // any other failure is reported as a ConnectionError
                                        else if (response.code() == 401) {
                                            return Single.just(AuthenticateResult.Error(AuthenticateResult.Error.INVALID_GOOGLE_TOKEN));
                                        } else {
                                            return Single.error(new ConnectionError());
                                        }
                                    });
                        }
                );
    }

    /**
     * Keeps only the access token, email, refresh token and expiry; the response's name, type and
     * token_type are dropped. The expiry is now plus expires_in seconds: for example, expires_in
     * 3600 received at 12:00:00 stores 13:00:00.
     */
    private void storeAuthenticationData(AuthenticationResponse authenticationResponse) {
        mAuthenticationDataStorage.setAccessToken(authenticationResponse.access_token);
        mAuthenticationDataStorage.setEmailUser(authenticationResponse.email);
        mAuthenticationDataStorage.setRefreshToken(authenticationResponse.refresh_token);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The long is narrowed to int before it is added, so an expires_in above Integer.MAX_VALUE
        // wraps to a different value.
        c.add(Calendar.SECOND, (int) authenticationResponse.expires_in);

        mAuthenticationDataStorage.setAccessTokenExpirationDate(c.getTime());
    }

    /**
     * A null stored refresh token yields NO_REFRESH_TOKEN without a network call, which sends
     * getAuthenticationToken straight to authenticate.
     */
    private Single<RefreshTokenResult> refreshToken() {
        if (mAuthenticationDataStorage.getRefreshToken() == null) {
            return Single.just(RefreshTokenResult.Error(RefreshTokenResult.error.NO_REFRESH_TOKEN));
        } else {
            return mAuthenticationRestServiceProvider.getAuthenticationRestService()
                    .refreshToken(mAuthenticationDataStorage.getRefreshToken(), "1.0")
                    .flatMap(
                            response -> {
                                if (response.isSuccessful()) {
                                    if (response.body().isSuccess) {
                                        // A successful refresh overwrites every stored credential,
                                        // including the refresh token, with the values from the
                                        // new response.
                                        storeAuthenticationData(response.body().value);
                                        return Single.just(RefreshTokenResult.Success());
                                    } else {
                                        // A 2xx response whose body reports failure becomes OTHER,
                                        // which still leads to re-authentication.
                                        return Single.just(RefreshTokenResult.Error(RefreshTokenResult.error.OTHER));
                                    }
                                } else if (response.code() == 400) {
                                    // HTTP 400 is read as an expired refresh token and answered by
                                    // re-authentication; any other failing status becomes
                                    // ConnectionError, which skips re-authentication and fails
                                    // getAuthenticationToken.
                                    return Single.just(RefreshTokenResult.Error(RefreshTokenResult.error.EXPIRED_TOKEN));
                                } else {
                                    return Single.error(new ConnectionError());
                                }
                            }
                    );
        }
    }
}
