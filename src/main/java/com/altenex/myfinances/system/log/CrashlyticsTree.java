package com.altenex.myfinances.system.log;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Timber tree that passes info and higher messages to Crashlytics, and reports the exceptions that
 * come with errors.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Verbose and debug messages never reach log.
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Every message passed on goes into the Crashlytics log, whatever its priority.
        crashlytics.log(message);

        // Only errors and higher that carry a throwable are recorded as exceptions. Info and
        // warnings with a throwable only add a log line.
        if (t != null && priority >= Log.ERROR) {
            crashlytics.recordException(t);
        }
    }
}
