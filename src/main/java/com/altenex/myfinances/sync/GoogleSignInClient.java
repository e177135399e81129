/*
 * Wraps Google Play services sign-in through a GoogleApiClient and exposes its steps as RxJava
 * Singles. setup must run before any other method, since each uses the client it builds;
 * connectGoogleApi then connects it. Interactive sign-in is split: signIn launches the sign-in
 * activity from a fragment and keeps the callback, and the caller must pass the returned Intent to
 * onGoogleActivityResult. That method stores the account's email and avatar, saves the server auth
 * code for getExchangeCode and fires the callback. signOut, revoke and signInSilent block on Play
 * services calls, so each subscribes on a new thread.
 */
package com.altenex.myfinances.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Scope;
import com.altenex.myfinances.businesslogic.authentication.interfaces.GoogleTokenRequestResult;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;
import com.altenex.myfinances.settings.AuthPreferences;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class GoogleSignInClient {

    /**
     * Request code given to startActivityForResult in signIn, so the host can recognize this
     * result before passing it to onGoogleActivityResult.
     */
    public static final int RC_SIGN_IN = 644;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Asks for the email, an ID token, a server auth code and the Drive app-data scope; false
     * means a refresh-token code is not forced on each sign-in.
     */
    private GoogleSignInOptions mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", false)
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
            .build();

    /**
     * Set by signIn and used in handleSignInResult; only one pending sign-in is tracked, and a
     * later signIn replaces the callback.
     */
    private SignInCallback mSignInCallback;
    private IAuthenticationDataStorage mAuthenticationDataStorage;
    /**
     * Server auth code from the last successful interactive sign-in; null until one succeeds.
     */
    private String mExchangeCode;

    public interface SignInCallback {
        void onSuccess();
        void onFailure();
    }

    public GoogleSignInClient(IAuthenticationDataStorage authenticationDataStorage) {

        mAuthenticationDataStorage = authenticationDataStorage;
    }

    public void setup(Context context){
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                .build();
    }

    public Single<Boolean> connectGoogleApi(){
        // Emits true when connected and false if the connection is suspended.
        return Single.create((singleSubscriber) ->{

            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    singleSubscriber.onSuccess(true);
                }

                @Override
                public void onConnectionSuspended(int i) {
                    singleSubscriber.onSuccess(false);
                }
            });

            mGoogleApiClient.connect();
        });
    }

    public Single<Void> disconnectGoogleApi(){
        return Single.create(new Single.OnSubscribe<Void>() {
            @Override
            public void call(SingleSubscriber<? super Void> singleSubscriber) {

                // Disconnects only a connected client, and emits null either way so callers can
                // chain on completion.
                if(mGoogleApiClient.isConnected()){
                    mGoogleApiClient.disconnect();
                }

                singleSubscriber.onSuccess(null);
            }
        });
    }

    public Single<Void> signOut(){

        return Single.create(new Single.OnSubscribe<Void>() {
            @Override
            public void call(SingleSubscriber<? super Void> singleSubscriber) {

                // await blocks the calling thread, which is why this Single subscribes on a new
                // thread.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).await();

                singleSubscriber.onSuccess(null);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    public Single<Void> revoke(){
        return Single.create(new Single.OnSubscribe<Void>() {
            @Override
            public void call(SingleSubscriber<? super Void> singleSubscriber) {

                // Blocks like signOut; revokes the app's granted access, not just the current
                // session.
                Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).await();

                singleSubscriber.onSuccess(null);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    public Single<GoogleTokenRequestResult> signInSilent(){
        return Single.create(new Single.OnSubscribe<GoogleTokenRequestResult>() {
            @Override
            public void call(SingleSubscriber<? super GoogleTokenRequestResult> singleSubscriber) {

                OptionalPendingResult<GoogleSignInResult> result = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

                // Blocks until silent sign-in resolves; if the result is already available, await
                // returns at once.
                GoogleSignInResult opr = result.await();

                if (opr.isSuccess()) {

                    // The avatar URL is written only when the account has a photo; otherwise the
                    // stored value is left as it was.
                    if (opr.getSignInAccount().getPhotoUrl() != null) {

                        mAuthenticationDataStorage.setAvatarUrl(opr.getSignInAccount().getPhotoUrl().toString());
                    }

                    String idToken = opr.getSignInAccount().getIdToken();

                    singleSubscriber.onSuccess(new GoogleTokenRequestResult(idToken));
                } else {
                    // A failed silent sign-in becomes an error carrying the Play services status
                    // message.
                    singleSubscriber.onError(new Exception(opr.getStatus().getStatusMessage()));
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    public void signIn(Fragment fragment, SignInCallback signInCallback){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The callback is kept for the result that later arrives through onGoogleActivityResult.
        fragment.startActivityForResult(signInIntent, RC_SIGN_IN);

        mSignInCallback = signInCallback;
    }

    public void onGoogleActivityResult(Intent data){

        // The result may be null, which handleSignInResult treats as a failure.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        handleSignInResult(result);
    }

    private void handleSignInResult(GoogleSignInResult result) {

        // A null or failed result only reports failure; no stored data changes.
        if (result != null && result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct.getPhotoUrl() != null) {
                mAuthenticationDataStorage.setAvatarUrl(acct.getPhotoUrl().toString());
            }

            mAuthenticationDataStorage.setEmailUser(acct.getEmail());

            // The email is written both to the authentication storage and to AuthPreferences.
            AuthPreferences authPreferences = new AuthPreferences();
            authPreferences.setUser(acct.getEmail());

            // Kept for getExchangeCode; a failed sign-in leaves the previous code in place.
            mExchangeCode = acct.getServerAuthCode();

            mSignInCallback.onSuccess();
        } else {
            mSignInCallback.onFailure();
        }
    }

    public String getExchangeCode(){
        return mExchangeCode;
    }
}
