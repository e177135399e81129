/*
 * Handles the daily reminder alarm set by NotificationDailyAlarm. It acts only on intents whose
 * data URI matches the alarm's, checks whether today already has operations, registers the next
 * alarm, and posts NotAddedOperationNotification only when none were recorded. The reminder stays
 * daily only because it is re-registered here, since registerNextAlarm schedules a single alarm
 * per call.
 */
package com.altenex.myfinances.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.system.MyFinancesApp;
import com.altenex.myfinances.tasks.notifications.NotAddedOperationNotification;

/**
 * Proces rozgłaszania medium potwierdzającego wykonanie zadania.
 */
public class NotificationDailyReceiver extends BroadcastReceiver {
    /**
     * Serwis operacji finansowych.
     */
    private IFinanceOperationService financeOperationService;

    /**
     * Konstruktor obiektu.
     */
    public NotificationDailyReceiver() {
        financeOperationService = new FinanceOperationService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The URI must equal the one registerNextAlarm puts on its intent; a null or different URI
        // only logs an error.
        if (intent.getData() != null && intent.getData().equals(Uri.parse("custom://" + NotificationDailyAlarm.ALARM_ID))) {

            //check current day operations
            boolean hasCurrentDayOperations = financeOperationService.checkCurrentDayOperations();

            //register next alarm
            NotificationDailyAlarm notificationDailyAlarm = new NotificationDailyAlarm();
            // Uses the application instance as context; if the configured hour is negative,
            // registerNextAlarm only cancels and schedules nothing.
            notificationDailyAlarm.registerNextAlarm(MyFinancesApp.Companion.getInstance());

            //execute notification
            if (!hasCurrentDayOperations)
                new NotAddedOperationNotification().notify(context);
        } else
            Log.e("Notification reciver","intent data not match, skipping");
    }
}
