/*
 * Schedules the repeated-operations alarm by creating a RepeatedOperationsReceiver and calling its
 * startAlarm with the given context.
 */
package com.altenex.myfinances.infrastructure.home;

import android.content.Context;

import com.altenex.myfinances.tasks.RepeatedOperationsReceiver;

public class RepeatedOperationsReceiverStarter {

    public static void start(Context context) {
        RepeatedOperationsReceiver adHelper = new RepeatedOperationsReceiver();
        adHelper.startAlarm(context);
    }

}
