package com.altenex.myfinances.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Zaplanowanie cyklicznego zadania, które w odpowiednim czasie sprawdzi czy dzienne operacje zostały dodane.
 */
public class NotificationDailyAlarm {
    /**
     * Identyfikator zadania.
     */
    public static final String ALARM_ID = "2";

    /**
     * Zadanie nie jest skonfigurowane.
     */
    public static final int NOT_SET = -2;

    /**
     * Zadanie jest wyłączone.
     */
    public static final int DISABLED = -1;

    /**
     * Domyślna godzina wykonania zadania.
     */
    public static final int DEFAULT_TIME = 21;

    /**
     * Minuta wykonania zadania.
     */
    private static final int MinuteExecution = 0;

    /**
     * Obszar, wraz z czasem, w którym może być wykonane zadanie.
     */
    private static final int WINDOW_SIZE_MILIS = 10 * 60 * 1000;

    /**
     * Zaplanowanie wykonania kolejnego wykonania zadania.
     *
     * @param context kontekst natywny dla wykonywanego zadania.
     */
    public void registerNextAlarm(Context context) {
        //create pending intent with information about recevier
        Intent intent = new Intent(context, NotificationDailyReceiver.class);
        // The data URI and action are part of Intent identity, so this PendingIntent matches the
        // one registered earlier and the receiver can check the URI it gets back.
        intent.setData(Uri.parse("custom://" + ALARM_ID));
        intent.setAction(ALARM_ID);

        // Same request code 0 and equal intent give back the existing PendingIntent, which is what
        // lets cancel below remove the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        //cancel previous requested alarm
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Always cancel first, so turning the reminder off (a negative setting) leaves no alarm
        // behind and re-registering never stacks two.
        alarmManager.cancel(pendingIntent);

        //set next window
        int notificationTime = SettingsManager.getNotyficationDailyTime();

        // NOT_SET (-2) and DISABLED (-1) are both negative, so only an hour 0 or above schedules
        // anything.
        if (notificationTime >= 0) {
            long nextExecutionTime = getNextExecMilis();
            // From KitKat on, set() may be batched freely; setWindow bounds delivery to ten
            // minutes after the hour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, nextExecutionTime, WINDOW_SIZE_MILIS, pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextExecutionTime, pendingIntent);

            Log.d("RM_daily_notification", "Alarm set for " + DateUtils.getDateFullString(new Date(nextExecutionTime)));
        }
    }

    /**
     * Pobranie czasu na kolejne wykonanie zadania.
     *
     * @return czas w milisekundach.
     */
    private long getNextExecMilis() {

        Calendar calendar = Calendar.getInstance();

        int notyficationDailyTime = SettingsManager.getNotyficationDailyTime();

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // At or past the hour, today's slot is gone, so move to tomorrow. Example: hour 21, now
        // 21:05 gives tomorrow at 21:00; now 20:59 gives today at 21:00.
        if (currentHour >= notyficationDailyTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Fields are set after the day shift, so the date roll-over from add() is kept.
        calendar.set(Calendar.HOUR_OF_DAY, notyficationDailyTime);
        calendar.set(Calendar.MINUTE, MinuteExecution);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
}
