/*
 * Posts the reminder to add operations for the current day. The builder gets the channel, texts, a
 * custom sound, an action button that broadcasts to AddOperationReceiver, and a tap target that
 * opens HomeActivity over its parent stack. Priority and LED settings are applied to the built
 * Notification before it is posted. The fixed id 2 means a reminder still showing is replaced, and
 * it differs from the id 1 used by RepeatedOperationsNotification.
 */
package com.altenex.myfinances.tasks.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;
import com.altenex.myfinances.tasks.AddOperationReceiver;

/**
 * Definicja powiadomienia z przypomnieniem dodania operacji jeżeli nie zostały dodane do tej pory.
 */
public class NotAddedOperationNotification {

    /**
     * Extra key under which the notification id travels to AddOperationReceiver and HomeActivity;
     * RepeatedOperationsNotification uses the same key.
     */
    public static final String NOTIFICATION_ID = "notificationId";

    /**
     * Id powiadomienia.
     */
    public final static int NotificationId = 2;

    /**
     *
     * Wykonanie powiadomienia z przypomnieniem dodania operacji na bierzący dzień.
     *
     */
    public void notify(Context context) {
        // Ensures the channel exists on API 26 and later and returns its id, which older versions
        // ignore.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, new NotificationChannelManager().provideChannelForNotAddedOperation(context));
        builder.setContentTitle(context.getString(R.string.add_operation_request_header));
        builder.setContentText(context.getString(R.string.add_operation_request_message));
        builder.setTicker(context.getString(R.string.add_operation_request_header));
        builder.setSmallIcon(R.drawable.ic_launcher_not);
        // Tapping the content dismisses the notification.
        builder.setAutoCancel(true);

        // Set the sound
        builder.setSound(Uri.parse("android.resource://"+ MyFinancesApp.Companion.getInstance().getPackageName() +"/" + R.raw.not_added_operation));

        // Explicit, so the broadcast reaches the manifest's receiver on API 26 and later.
        Intent addIntent = new Intent(context, AddOperationReceiver.class);
        addIntent.putExtra(NOTIFICATION_ID, NotificationId);
        addIntent.setAction("ADD_OPERATION_ACTION");

        // One-shot, so once sent this PendingIntent cannot be sent again.
        PendingIntent addPendingIntent = PendingIntent.getBroadcast(context, 0, addIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // Icon 0 adds the action without an icon.
        builder.addAction(0,context.getString(R.string.notification_add),addPendingIntent);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(NOTIFICATION_ID, NotificationId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for HomeActivity in the manifest, so Back from the
        // opened screen follows that chain.
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        //support for priority notyfication
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_HIGH;

        // Add LED blinking light
        notification.ledARGB = Color.GREEN;
        // The LED blinks 500 ms on and 2000 ms off, a 2.5 s cycle.
        notification.ledOnMS = 500;
        notification.ledOffMS = 2000;
        // Clears only the vibrate bit, so the default vibration is not applied.
        notification.defaults &= ~(Notification.DEFAULT_VIBRATE);
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NotificationId, notification);

    }

}
