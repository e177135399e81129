/*
 * Executes the recurring operations due today and reports how many ran. startAlarm registers a
 * daily inexact alarm whose broadcast targets this same class, so each firing arrives in
 * onReceive. onReceive asks the service to execute today's operations and posts a notification
 * only when at least one ran.
 */
package com.altenex.myfinances.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IRepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.system.logger.ILogger;
import com.altenex.myfinances.system.logger.LoggerFactory;
import com.altenex.myfinances.system.logger.LoggerType;
import com.altenex.myfinances.tasks.notifications.RepeatedOperationsNotification;

import java.util.Calendar;

public class RepeatedOperationsReceiver extends BroadcastReceiver {

    ILogger logger = LoggerFactory.create(LoggerType.DatabaseLogger);

    private IRepeatedOperationService repeatedService;
    private PendingIntent pendingIntent;

    public RepeatedOperationsReceiver(){
        repeatedService = new RepeatedOperationService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns how many operations were executed; zero means there is nothing to report.
        int executionCount = this.repeatedService.executeForCurrentDate();
        if(executionCount == 0)
            return;

        new RepeatedOperationsNotification().notify(context, executionCount);
    }

    public void startAlarm(Context context) {
        Intent repeatedIntent = new Intent(context, RepeatedOperationsReceiver.class);
        // The intent has the same component, no action and no data, and the request code is 0, so
        // repeated calls match one PendingIntent and the alarm manager replaces the earlier alarm
        // instead of adding another.
        pendingIntent = PendingIntent.getBroadcast(context,0,repeatedIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute change, so the date and current seconds stay: at 14:05:12 the
        // first trigger is 08:30:12 today.
        calendar.set(Calendar.HOUR_OF_DAY,8);
        calendar.set(Calendar.MINUTE,30);

        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
               AlarmManager.INTERVAL_DAY, pendingIntent);
    }


}
