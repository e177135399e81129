package com.altenex.myfinances.tasks.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the app's notification channels on demand and returns their ids for
 * NotificationCompat.Builder.
 */
public class NotificationChannelManager {
    public final static String CHANNEL_REPEATED_OPERATION_ID = "RepeatedOperationChannel";
    /**
     * Channel ids are stored by the system; renaming one creates a new channel and leaves the old
     * one with its user settings.
     */
    public final static String CHANNEL_NOT_ADDED_OPERATION_ID = "NotAddedOperationChannel";
    public final static String CHANNEL_BACKGROUND_SYNC_ID = "SyncChannel";

    public String provideChannelForNotAddedOperation(Context context)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Name and description are fixed English text, not resources, so they are not
            // localized.
            CharSequence name = "Add operation reminder";
            String description = "Add operation reminder";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_NOT_ADDED_OPERATION_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists does not change its importance, so calling
            // this before every notification is harmless.
            notificationManager.createNotificationChannel(channel);
        }
        // The id is returned on every API level; NotificationCompat ignores it below 26.
        return CHANNEL_NOT_ADDED_OPERATION_ID;
    }

    public String provideChannelForRepetedOperation(Context context)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Recurring transactions";
            String description = "Recurring transactions";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Same pattern as the other channels; importance HIGH only takes effect the first time
            // the channel is created.
            NotificationChannel channel = new NotificationChannel(CHANNEL_REPEATED_OPERATION_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        return CHANNEL_REPEATED_OPERATION_ID;
    }

    /**
     * Provides the background-sync channel the same way as the other two.
     */
    public String provideChannelForSync(Context context)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Synchronization";
            String description = "Synchronization";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_BACKGROUND_SYNC_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        return CHANNEL_BACKGROUND_SYNC_ID;
    }
}
