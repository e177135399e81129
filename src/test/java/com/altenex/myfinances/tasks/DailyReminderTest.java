/*
 * Tests the daily reminder end to end. Choosing an hour arms an alarm. The test then fires the
 * earliest scheduled alarm by sending its PendingIntent and checks whether a notification was
 * posted. The first test sets the hour through the settings screen and checks three things: the
 * alarm targets NotificationDailyReceiver at that hour on the hour; with no operation recorded
 * today the notification appears; and its Add action dismisses it. The second test arms the alarm
 * directly and records an operation for today. It then checks that firing posts nothing and that
 * another alarm is armed at the same hour.
 */
package com.altenex.myfinances.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.altenex.myfinances.settings.Screens.chooseListRow;
import static com.altenex.myfinances.settings.Screens.clickPreference;
import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.top;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.settings.SettingsFragment;
import com.altenex.myfinances.tasks.notifications.NotAddedOperationNotification;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class DailyReminderTest extends AppTest {

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The alarm goes off: its broadcast reaches the receiver the manifest declares. */
    private ShadowAlarmManager.ScheduledAlarm fire() throws Exception {
        // getNextScheduledAlarm returns the earliest armed alarm, so null here means the reminder
        // never armed one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        // Sending the PendingIntent delivers the broadcast, and idle() runs the main looper so the
        // receiver's work is finished before the caller asserts anything.
        alarm.operation.send();
        idle();
        // The alarm is returned so the caller can check its target component and trigger time.
        return alarm;
    }

    /**
     * Records an expense of 1250 hundredths (12.50) on today's date in the default account and
     * category, which makes today a day with an operation.
     */
    private static void addOperationToday() {
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(new AccountService().getDefault().getId());
        p.setCategoryId(new CategoryService().getDefault().getId());
        p.setType(FinanceOperationType.Expense);
        p.setAmount(new Amount(1250L));
        p.setTitle("Bread");
        p.setOperationDate(DateUtils.currentDate());
        // Failing here stops the test, so the later check that nothing is posted cannot pass just
        // because the save did not happen.
        assertTrue(new FinanceOperationService().save(p).isSuccess());
    }

    @Test
    public void reminderSetInSettingsFiresOnADayWithNoOperation() throws Exception {
        HomeActivity home = startHome();
        // the reminder is off by default: no alarm
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());

        pickDrawerItem(home, R.id.navigation_settings);
        // rows: off, 00:00, 01:00, ...
        chooseListRow(clickPreference((SettingsFragment) top(home), "key_daily_notyfication"), 1 + 21);
        // The chosen hour is stored as a plain int, 21 for 21:00.
        assertEquals(21, SettingsManager.getNotyficationDailyTime());

        // Only one fire is needed because choosing the hour has already armed the alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = fire();
        assertEquals(NotificationDailyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is read in the default time zone, so hour 21 and minute 0 mean exactly
        // 21:00 local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // The notification is looked up under the fixed id NotAddedOperationNotification uses, and
        // it exists because no operation was recorded today.
        Notification shown = shadowOf(notifications()).getNotification(NotAddedOperationNotification.NotificationId);
        assertNotNull(shown);
        assertEquals(string(R.string.add_operation_request_header), shadowOf(shown).getContentTitle().toString());
        assertEquals(string(R.string.add_operation_request_message), shadowOf(shown).getContentText().toString());
        // tapping it opens the app
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The channel the notification names must already exist on the manager, otherwise null is
        // returned.
        assertNotNull(notifications().getNotificationChannel(shown.getChannelId()));
        // its Add button closes it and opens the new-operation form
        shown.actions[0].actionIntent.send();
        idle();
        // Null means the action cancelled the notification under the same id.
        assertNull(shadowOf(notifications()).getNotification(NotAddedOperationNotification.NotificationId));
        assertEquals("START_APP_FROM_OTHER_PLACE", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void reminderStaysQuietOnADayWithAnOperationAndIsArmedAgainForTheNextDay() throws Exception {
        // Sets the hour directly, without the settings screen.
        SettingsManager.setNotyficationDailyTime(21);
        // as the app start arms it
        new NotificationDailyAlarm().registerNextAlarm(app);
        startHome();
        addOperationToday();

        ShadowAlarmManager.ScheduledAlarm fired = fire();
        // A size of 0 means no notification of any id was posted, because an operation exists
        // today.
        assertEquals(0, shadowOf(notifications()).size());

        // The receiver arms the next alarm while it handles the fired one, so an alarm is still
        // scheduled afterwards.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms()).getNextScheduledAlarm();
        assertNotNull(next);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        // The new trigger time must not be earlier than the one that just fired.
        assertTrue(next.triggerAtTime >= fired.triggerAtTime);

        // a broadcast that is not the reminder's alarm is ignored
        new NotificationDailyReceiver().onReceive(app, new Intent(app, NotificationDailyReceiver.class).setData(Uri.parse("custom://9")));
        // The intent names the receiver but carries its own data, and still nothing is posted.
        assertEquals(0, shadowOf(notifications()).size());

        // turned off: no alarm is left
        SettingsManager.setNotyficationDailyTime(NotificationDailyAlarm.DISABLED);
        new NotificationDailyAlarm().registerNextAlarm(app);
        // Registering with the hour set to DISABLED leaves no scheduled alarm at all.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }
}
