/* Stand-in for Firebase Crashlytics: FirebaseCrashlytics, only the members this app calls; reports nothing anywhere. */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
