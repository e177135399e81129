package com.altenex.myfinances.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Works around a leak on some devices where the ActivityManager service keeps the activity that
 * first asked for it as its context: when that activity is destroyed, the manager's context is
 * moved to the application.
 */
public class ActivityManagerDetacher implements Application.ActivityLifecycleCallbacks {

    /**
     * Only onActivityDestroyed does work. The other callbacks are required by the interface.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return;
            }
            // The hidden field is looked up by name. Where it does not exist, the lookup throws
            // and the catch below returns quietly.
            Field contextField = ActivityManager.class.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // Replaced only when it points at this very activity. A manager bound to another
            // context is left alone.
            if (contextField.get(activityManager) == activity) {
                // The application context lives as long as the process, so the manager no longer
                // holds the destroyed activity.
                contextField.set(activityManager, activity.getApplicationContext());
            }
        } catch (Exception e) {
            // the field is missing or not accessible on this platform: nothing to detach
        }
    }
}
