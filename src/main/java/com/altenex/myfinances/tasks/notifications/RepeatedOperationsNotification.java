/*
 * Posts a notice with the count of recurring operations executed, opening HomeActivity over its
 * parent stack when tapped. It uses the recurring-operations channel and the fixed id 1, so a
 * newer notice replaces one still shown.
 */
package com.altenex.myfinances.tasks.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;

public class RepeatedOperationsNotification {

    public void notify(final Context context, int operationsCount) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, new NotificationChannelManager().provideChannelForRepetedOperation(context));
        builder.setContentTitle(context.getString(R.string.repeated_notification_header));
        // The message resource is a format string filled with operationsCount; for example, 3
        // fills its placeholder with 3.
        builder.setContentText(String.format(context.getString(R.string.repeated_notification_message), operationsCount));
        builder.setTicker(context.getString(R.string.repeated_notification_header));
        builder.setSmallIcon(R.drawable.ic_launcher_not);
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, HomeActivity.class);
        // Passes 1, the same id given to manager.notify below, under the key shared with
        // NotAddedOperationNotification.
        intent.putExtra(NotAddedOperationNotification.NOTIFICATION_ID, 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);

        // One-shot, so the tap target works once; the request code is 0.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        final Notification notification = builder.build();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, notification);
    }
}
