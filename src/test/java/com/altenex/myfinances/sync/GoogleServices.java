package com.altenex.myfinances.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Google's side, which this machine cannot reach: Play services present on the device, the Google
 * API client connecting, and Google's answers to the sign-in (the account the user picks, with its
 * ID token). The app's own code (GoogleSignInClient, the library's intent and result parsing, its
 * saved-account storage) runs as it is; only the calls that would go to Google are answered here.
 * The ID token is an unsigned JWT whose payload holds the email, which the local server takes as
 * the user's identity.
 */
public final class GoogleServices {

    private GoogleServices() {
    }

    /** Play services is installed and up to date. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Always reports SUCCESS, whatever the context.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The Google API client (the library's GoogleApiClient implementation, class zabe of
     * play-services-base 18.0.1): it connects, and tells its callbacks on the main thread, as the
     * real one does once Play services answers.
     */
    @Implements(className = "com.google.android.gms.common.api.internal.zabe", isInAndroidSdk = false)
    public static class ApiClient {
        /**
         * A list, so a callback registered twice is told twice.
         */
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean connected;

        @Implementation
        protected void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
            // A callback registered after connecting still gets onConnected.
            if (connected) {
                post(callback);
            }
        }

        @Implementation
        protected void connect() {
            // A second connect is ignored, so callbacks are not told twice.
            if (connected) {
                return;
            }
            connected = true;
            // Iterates over a copy, because a callback that registers another while connected
            // would change the list mid-loop and throw ConcurrentModificationException.
            for (GoogleApiClient.ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                post(callback);
            }
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void disconnect() {
            // The callbacks are kept, so a later connect tells them again. Posts still pending are
            // dropped by the check in post.
            connected = false;
        }

        private void post(GoogleApiClient.ConnectionCallbacks callback) {
            // Posted, not called directly, so onConnected runs after connect() returns, on the
            // next idle of the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Re-checked when the post runs, so disconnecting before the idle cancels it.
                if (connected) {
                    callback.onConnected(null);
                }
            });
        }
    }

    /**
     * Google's answers to the sign-in API (Auth.GoogleSignInApi, class zbd of play-services-auth
     * 20.7.0): a silent sign-in gives the
     * account saved on the device when the user signed in (with a fresh ID token), sign-out and
     * revoke forget it. Sign-in intent and result parsing stay the library's own.
     */
    @Implements(className = "com.google.android.gms.auth.api.signin.internal.zbd", isInAndroidSdk = false)
    public static class SignInApi {
        @Implementation
        protected OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            GoogleSignInAccount saved = Storage.getInstance(client.getContext()).getSavedDefaultGoogleSignInAccount();
            // A new account is built from the saved email, so each silent sign-in gets a fresh ID
            // token and expiry, not the saved ones.
            GoogleSignInResult result = saved != null
                    ? new GoogleSignInResult(account(saved.getEmail()), Status.RESULT_SUCCESS)
                    : new GoogleSignInResult(null, new Status(4, "Sign in required"));
            return new Answered<>(result);
        }

        @Implementation
        protected PendingResult<Status> signOut(GoogleApiClient client) {
            // Sign-out and revoke both clear the saved account, so the next silent sign-in fails.
            Storage.getInstance(client.getContext()).clear();
            return new Answered<>(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> revokeAccess(GoogleApiClient client) {
            Storage.getInstance(client.getContext()).clear();
            return new Answered<>(Status.RESULT_SUCCESS);
        }
    }

    /** An unsigned JWT-like Google ID token whose payload names the email. */
    public static String idToken(String email) {
        // The header says alg none, and the signature part is empty, so the token ends with a bare
        // ".". The email goes in unescaped, so it must not contain quotes.
        return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                + encode("{\"iss\":\"accounts.google.com\",\"email\":\"" + email + "\",\"email_verified\":true}") + ".";
    }

    private static String encode(String json) {
        // URL-safe Base64 with no padding or line breaks, as JWT parts use.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The account Google gives for an email, with an ID token valid for an hour. */
    public static GoogleSignInAccount account(String email) {
        HashSet<Scope> scopes = new HashSet<>();
        scopes.add(new Scope("email"));
        scopes.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        // The expiry is in seconds: milliseconds / 1000, plus 3600. For example, 1,700,000,000
        // gives 1,700,003,600, one hour ahead.
        return GoogleSignInAccount.zaa("id-" + email, idToken(email), email, email, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "obfuscated-" + email, scopes);
    }

    /**
     * The user picks the account in Google's sign-in activity that the app started for a result:
     * Google saves it on the device and returns it, as its sign-in activity does.
     */
    public static void answerSignIn(Activity activity, String email) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the app did not start Google's sign-in", started);
        assertTrue(started.intent.getAction(), "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.intent.getAction()));
        Bundle config = started.intent.getBundleExtra("config");
        // The options come from the configuration in the app's own intent, so the saved account
        // matches what the app asked for.
        SignInConfiguration configuration = config.getParcelable("config");
        GoogleSignInOptions options = configuration.zba();
        GoogleSignInAccount account = account(email);
        // Saved before the result is delivered, so a silent sign-in made while handling the result
        // finds it.
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(account, options);
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** A pending result Google has already answered. */
    private static class Answered<R extends Result> extends OptionalPendingResult<R> {
        private final R result;

        Answered(R result) {
            this.result = result;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }
}
