/* Stand-in for Firebase (com.google.firebase:firebase-common): FirebaseApp, only the members this app and the other Firebase stand-ins call. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // Replaces the instance; the library returns an existing one.
        instance = new FirebaseApp(app != null ? app : context);
        return instance;
    }

    /** The app set up by initializeApp; throws before that, as the library does. */
    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
