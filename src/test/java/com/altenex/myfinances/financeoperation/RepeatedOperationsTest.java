/*
 * Drives the app under Robolectric through helpers inherited from OpsAppTest, covering repeated
 * operations end to end. A monthly expense is created in the form; then the test checks which
 * months are booked at once, where the next date is stored, how later months appear period by
 * period on the planned list, and how editing or deleting spreads to booked operations. Other
 * tests save series directly through RepeatedOperationService. They then run the daily alarm's
 * broadcast, the service's executeForCurrentDate, or the planned list's delete, and check the
 * operations, notifications and list rows that result. Expected counts come from monthly(), so
 * they follow the day the test runs.
 */
package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.common.periodselector.PeriodSelector;
import com.altenex.myfinances.common.periodselector.PeriodUtils;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.financeoperation.planned.PlannedListView;
import com.altenex.myfinances.financeoperation.repeated.RepeatedListView;
import com.altenex.myfinances.financeoperation.repeated.RepeatedSaveFragment;
import com.altenex.myfinances.tasks.RepeatedOperationsReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Repeated operations, the planned list and the daily receiver. */
public class RepeatedOperationsTest extends OpsAppTest {

    /**
     * Calendar.add clamps to the last day of a shorter month (January 31 becomes the end of
     * February), the same rule RepeatedDatesTest checks for the calculator.
     */
    private static Date plusMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, 1);
        return c.getTime();
    }

    /** The monthly dates from the start up to today (due) and the first one after today. */
    private static List<Date> monthly(Date start) {
        // The loop stops at the first date after currentDate(), so the list is never empty: its
        // last entry is the next occurrence and the size()-1 entries before it are due. From -70
        // days, three months add 84 to 92 days, so the dates fall near -70, -40, -10 and +20:
        // three are due and one is next.
        List<Date> dates = new ArrayList<>();
        for (Date d = start; ; d = plusMonth(d)) {
            dates.add(d);
            if (d.after(DateUtils.currentDate())) return dates;
        }
    }

    /**
     * The same recycler id serves the repeated list and the planned list; each call finds
     * whichever screen is on top.
     */
    private RecyclerView list() {
        return (RecyclerView) view(R.id.list_recycler);
    }

    /** Taps the next (right) or previous (left) period on the planned list's selector until the period holds the date. */
    private void plannedPeriodHolding(Date date) {
        PeriodSelector selector = (PeriodSelector) view(R.id.planned_period_selector);
        // At most four taps are tried. The assertion after the loop fails the test if the date is
        // still outside the period.
        for (int i = 0; i < 4 && !PeriodUtils.isInPeriod(selector.getCurrentPeriod(), date); i++) {
            // If the current period ends before the date, the tap goes at the right edge to move
            // forward. Otherwise it goes at x = 1 to move back.
            float x = selector.getCurrentPeriod().getEnd().before(date) ? selector.getWidth() - 1 : 1;
            long now = SystemClock.uptimeMillis();
            selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
            selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
            // Lets the selector's period change and the list reload run before the period is
            // checked again.
            idle();
        }
        assertTrue(PeriodUtils.isInPeriod(selector.getCurrentPeriod(), date));
    }

    @Test
    public void monthlyRepeatedExpenseIsAddedPlannedEditedAndDeleted() {
        // As traced at monthly(), a start 70 days back always gives three due months and one next
        // month.
        Date start = daysFromToday(-70);
        List<Date> dates = monthly(start);
        Date next = dates.get(dates.size() - 1);
        start();
        drawer(R.id.navigation_repeated_operations);
        assertTrue(top() instanceof RepeatedListView);
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());

        click(R.id.common_add_button);
        assertTrue(top() instanceof RepeatedSaveFragment);
        // The keypad entry 50 is stored in hundredths, as the 5000 checks below show.
        keypad("50");
        type(R.id.finance_operation_save_title, "Rent");
        click(R.id.finance_operation_save_create_date);
        pickDate(start);
        click(R.id.operation_save_as_repeated_frequency);
        // The dialog row is chosen by the frequency's getValue().
        alertItem(FinanceOperationRepeatedFrequency.EveryMonth.getValue());
        click(R.id.button_ok);

        // the due months are booked at once, the next one is waiting
        assertTrue(top() instanceof RepeatedListView);
        List<FinanceOperation> ops = operations();
        // The newest operation comes first: operation i matches the due date at index size()-2-i,
        // so operation 0 is the latest due month. truncate() makes the comparison by day only.
        assertEquals(dates.size() - 1, ops.size());
        for (int i = 0; i < ops.size(); i++) {
            assertEquals(DateUtils.truncate(dates.get(dates.size() - 2 - i)), DateUtils.truncate(ops.get(i).getOperationDate()));
            assertEquals(5000L, (long) ops.get(i).getAmount().getValue());
        }
        FinanceOperationRepeated repeated = new RepeatedOperationService().getAll().get(0);
        // The stored next date is the first monthly date after today, the last entry of dates.
        assertEquals(DateUtils.truncate(next), DateUtils.truncate(repeated.getNextExecutionDate()));
        String row = rows(list()).get(0);
        assertTrue(row, row.contains("Rent"));
        // With no end date set, the row uses the without-end-date text, filled with the start date
        // and the frequency's name.
        assertTrue(row, row.contains(string(R.string.repeated_execution_to_without_end_date,
                DateUtils.getDateStringToDisplay(start), string(R.string.FinanceOperationRepeatedFrequency_EveryMonth))));

        // the next month shows on the planned list
        drawer(R.id.navigation_planned);
        assertTrue(top() instanceof PlannedListView);
        plannedPeriodHolding(next);
        row = rows(list()).get(0);
        assertTrue(row, row.contains("Rent"));
        // In the period holding the next date, the expense total equals a single occurrence of 50.
        assertEquals(new Amount(5000L).getFormattedAmount(FinanceOperationType.Expense), text(R.id.planned_expense));
        // and every later month until the planning horizon
        plannedPeriodHolding(plusMonth(plusMonth(next)));
        row = rows(list()).get(0);
        assertTrue(row, row.contains("Rent"));
        // Occurrences two months past the next date are still listed, each with its own relative
        // date.
        assertTrue(row, row.contains(DateUtils.getRelativeDateString(plusMonth(plusMonth(next)))));
        // With no income planned, the difference is the negated expense.
        assertEquals(new Amount(-5000L).getFormattedAmount(), text(R.id.planned_difference));
        plannedPeriodHolding(next);

        // editing all of them, from the planned list
        tapRow(list(), "Rent");
        assertTrue(top() instanceof RepeatedSaveFragment);
        assertEquals("Rent", text(R.id.finance_operation_save_title));
        click(R.id.finance_operation_save_amount);
        // The amount changes to 60, checked below as 6000 hundredths.
        keypad("C60");
        click(R.id.button_ok);
        // Item 1 of the edit prompt also rewrites the booked operations: every one of them must
        // now hold 6000, and their count is unchanged.
        alertItem(1);
        assertTrue(top() instanceof PlannedListView);
        ops = operations();
        assertEquals(dates.size() - 1, ops.size());
        for (FinanceOperation op : ops) assertEquals(6000L, (long) op.getAmount().getValue());
        plannedPeriodHolding(next);
        assertEquals(new Amount(6000L).getFormattedAmount(FinanceOperationType.Expense), text(R.id.planned_expense));

        // deleting it with all its operations, from the repeated list
        drawer(R.id.navigation_repeated_operations);
        selectRow(list(), "Rent");
        cab(R.id.repeated_delete_action);
        // Item 1 removes the series together with every operation it booked, so both counts drop
        // to zero.
        alertItem(1);
        assertEquals(0, new RepeatedOperationService().getAll().size());
        assertEquals(0, operations().size());
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
        // nothing is planned any more: the planned periods end with this one
        drawer(R.id.navigation_planned);
        // With no planned operations left, the selector offers no next period.
        assertEquals(View.INVISIBLE, view(R.id.next_period).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
    }

    @Test
    public void repeatedOperationEndingBeforeItStartsIsRefused() {
        start();
        drawer(R.id.navigation_repeated_operations);
        click(R.id.common_add_button);
        keypad("50");
        click(R.id.operation_save_as_repeated_frequency);
        alertItem(FinanceOperationRepeatedFrequency.EveryWeek.getValue());
        click(R.id.operation_save_as_repeated_end_date);
        // No operation date was picked, and an end date of yesterday falls before it. The save is
        // refused with the message below, the form stays open and nothing is stored.
        pickDate(daysFromToday(-1));
        click(R.id.button_ok);
        assertEquals(string(R.string.operation_save_as_repeated_end_date_cannot_be_before_date), alertMessage());
        assertTrue(top() instanceof RepeatedSaveFragment);
        assertEquals(0, new RepeatedOperationService().getAll().size());
    }

    @Test
    public void dailyReceiverBooksDueOperationsAndTellsTheUser() {
        // a monthly series that came due while the app was not running
        RepeatedSaveParameters p = new RepeatedSaveParameters();
        // The series is saved straight through the service with its next date at its start, so
        // about 40 days of it are due. Nothing is booked until something executes it.
        p.setAccountId(new AccountService().getDefault().getId());
        p.setCategoryId(category("Car"));
        p.setType(FinanceOperationType.Expense);
        p.setAmount(new Amount(2000L));
        p.setTitle("Insurance");
        // From -40 days: one month lands 28 to 31 days later (-12 to -9), and the next lands after
        // today. So two occurrences are due.
        Date start = daysFromToday(-40);
        p.setOperationDate(start);
        p.setNextDateOfExecution(start);
        p.setRepeatedFrequency(FinanceOperationRepeatedFrequency.EveryMonth);
        assertTrue(new RepeatedOperationService().save(p).isSuccess());

        start();
        // the home screen has set the daily alarm for the receiver
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Searches every scheduled alarm for one whose saved intent names the receiver class. The
        // null check skips intents with no component.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RepeatedOperationsReceiver.class.getName())) alarm = a;
        }
        assertNotNull(alarm);
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's own intent is sent at once rather than by advancing the clock; idle() lets
        // the receiver finish.
        app.sendBroadcast(intent);
        idle();

        List<Date> dates = monthly(start);
        assertEquals(dates.size() - 1, operations().size());
        assertEquals("Insurance", operations().get(0).getTitle());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(notifications).getNotification(1);
        assertNotNull(n);
        // The message is formatted with 1 even though two operations were booked.
        assertEquals(string(R.string.repeated_notification_message, 1), shadowOf(n).getContentText().toString());

        // a second run on the same day books nothing more and stays silent
        notifications.cancelAll();
        app.sendBroadcast(intent);
        idle();
        assertEquals(dates.size() - 1, operations().size());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    /**
     * Saves a series directly through the service, with its next date at its start, so every step
     * up to today is due on the next execution. A null end leaves the series open. Amounts are in
     * hundredths, so 1000 is 10.00. It returns the saved id.
     */
    private static long seedRepeated(String title, FinanceOperationType type, long hundredths, String category,
                                     Date start, FinanceOperationRepeatedFrequency frequency, Date end) {
        RepeatedSaveParameters p = new RepeatedSaveParameters();
        p.setAccountId(new AccountService().getDefault().getId());
        p.setCategoryId(category(category));
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        p.setTitle(title);
        p.setOperationDate(start);
        p.setNextDateOfExecution(start);
        p.setRepeatedFrequency(frequency);
        p.setRepeatedEndDate(end);
        SaveOperationResult r = new RepeatedOperationService().save(p);
        assertTrue(r.isSuccess());
        return r.getEntityId();
    }

    @Test
    public void endedSeriesStopsAtItsEndAndKeepsItsOperationsWhenOnlyTheFutureIsDeleted() {
        long id = seedRepeated("Lessons", FinanceOperationType.Expense, 1000, "Entertainment",
                daysFromToday(-30), FinanceOperationRepeatedFrequency.EveryWeek, daysFromToday(-10));
        // One series is executed. Weekly from -30, it books -30, -23 and -16; the step at -9 is
        // past the -10 end, so the next date becomes null.
        assertEquals(1, new RepeatedOperationService().executeForCurrentDate());
        assertEquals(3, operations().size());   // 30, 23 and 16 days ago
        assertNull(new RepeatedOperationService().getById(id).getNextExecutionDate());

        start();
        drawer(R.id.navigation_repeated_operations);
        String row = rows(list()).get(0);
        // An ended series shows the ended text instead of a next date.
        assertTrue(row, row.contains(string(R.string.repeated_next_execution_date_ended)));
        assertTrue(row, row.contains(string(R.string.repeated_execution_to_with_end_date, DateUtils.getDateStringToDisplay(daysFromToday(-30)),
                DateUtils.getDateStringToDisplay(daysFromToday(-10)), string(R.string.FinanceOperationRepeatedFrequency_EveryWeek))));
        // deleted from its form, future operations only
        tapRow(list(), "Lessons");
        assertTrue(top() instanceof RepeatedSaveFragment);
        menu(R.id.delete_action);
        assertEquals(string(R.string.operation_list_delete_one_confirmation), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation, item 0 removes only the series. The three booked operations
        // stay.
        alertItem(0);
        assertTrue(top() instanceof RepeatedListView);
        assertEquals(0, new RepeatedOperationService().getAll().size());
        assertEquals(3, operations().size());
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
    }

    @Test
    public void plannedListShowsFutureOperationsOfItsPeriodAndDeletesThem() {
        Date concertDay = daysFromToday(3);
        long concert = seed(FinanceOperationType.Expense, 3000, "Concert", "Entertainment", concertDay);
        // Weekly from +1 to an inclusive end at +15 gives exactly these three occurrences.
        Date[] lessons = {daysFromToday(1), daysFromToday(8), daysFromToday(15)};
        long series = seedRepeated("Lessons", FinanceOperationType.Income, 1000, "Salary",
                lessons[0], FinanceOperationRepeatedFrequency.EveryWeek, lessons[2]);
        start();
        drawer(R.id.navigation_planned);
        plannedPeriodHolding(concertDay);
        PeriodSelector selector = (PeriodSelector) view(R.id.planned_period_selector);
        long income = 0;
        // Which lessons share the concert's period depends on where the period boundaries fall on
        // the run day, so the expected income is summed from the same selector.
        for (Date d : lessons) if (PeriodUtils.isInPeriod(selector.getCurrentPeriod(), d)) income += 1000;
        assertEquals(new Amount(income).getFormattedAmount(FinanceOperationType.Income), text(R.id.planned_income));
        assertEquals(new Amount(3000L).getFormattedAmount(FinanceOperationType.Expense), text(R.id.planned_expense));
        assertEquals(new Amount(income - 3000).getFormattedAmount(), text(R.id.planned_difference));
        // One row for each lesson in the period plus one for the concert.
        assertEquals(income / 1000 + 1, rows(list()).size());

        // a one-off operation opens its own form
        tapRow(list(), "Concert");
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        assertEquals("Concert", text(R.id.finance_operation_save_title));
        back();
        assertTrue(top() instanceof PlannedListView);
        // the list opens again on the current month, which on a month's last day precedes tomorrow's
        plannedPeriodHolding(concertDay);

        selectRow(list(), "Concert");
        cab(R.id.planned_delete_action);
        // A one-off operation gets a plain confirmation with no choice list.
        assertEquals(string(R.string.operation_list_delete_confirmation), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(new FinanceOperationService().getById(concert));
        assertFalse(rows(list()).toString().contains("Concert"));

        // an occurrence stands for its series
        plannedPeriodHolding(lessons[2]);
        // Only the last lesson is left in its period's row list; selecting it acts on the whole
        // series.
        selectRow(list(), "Lessons");
        cab(R.id.planned_delete_action);
        // Item 1 deletes the series, so no row is left in this period.
        alertItem(1);
        assertNull(new RepeatedOperationService().getById(series));
        assertEquals(0, rows(list()).size());
    }
}
