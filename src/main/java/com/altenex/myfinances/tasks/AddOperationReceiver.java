/*
 * Handles the reminder notification's action broadcast: it dismisses that notification and brings
 * up the home activity with a dedicated action string.
 */
package com.altenex.myfinances.tasks;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.tasks.notifications.NotAddedOperationNotification;

/**
 * The reminder's "Add" button: closes the notification whose id it carries and opens the
 * new-operation form, as the widgets' + does.
 */
public class AddOperationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the intent carries no id extra, NotAddedOperationNotification.NotificationId is
        // cancelled instead.
        manager.cancel(intent.getIntExtra(NotAddedOperationNotification.NOTIFICATION_ID, NotAddedOperationNotification.NotificationId));

        Intent startActivityIntent = new Intent(context, HomeActivity.class);
        // Any code that reacts to this launch must match this exact literal.
        startActivityIntent.setAction("START_APP_FROM_OTHER_PLACE");
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; without the flag startActivity throws.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startActivityIntent);
    }
}
