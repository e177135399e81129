/*
 * Checks the date rules of repeated operations as plain JUnit tests. It covers the calculator's
 * step for each frequency, how an end date caps that step, when a repeated entity counts as due,
 * and how save parameters recompute the next date when a saved series is edited. Expected dates
 * are built either from fixed calendar fields or as offsets from DateUtils.currentDate(), so the
 * edit cases hold on whatever day the tests run.
 */
package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altenex.myfinances.businesslogic.financeoperation.calculation.FinanceOperationRepeatedDateCalculator;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.common.utils.DateUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The rules that give a repeated operation its dates (plain JUnit: no Android part is used). */
public class RepeatedDatesTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own
     * calculator.
     */
    private final FinanceOperationRepeatedDateCalculator calculator = new FinanceOperationRepeatedDateCalculator();

    /**
     * Takes a 1-based month and passes month - 1 to Calendar, so date(2025, 3, 1) is the first of
     * March. clear() first wipes the time fields, so two calls with the same day give equal Dates
     * under assertEquals.
     */
    private static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    /**
     * Moves currentDate() by amount units of the given Calendar field. For example,
     * fromToday(Calendar.DATE, -20) is twenty days before it.
     */
    private static Date fromToday(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.currentDate());
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * A null end date means an open series with no cut-off.
     */
    private Date next(Date d, FinanceOperationRepeatedFrequency f) {
        return calculator.calculateNextExecutionDate(d, f, null);
    }

    @Test
    public void eachFrequencyStepsTheCalendar() {
        // A daily step crosses the month end: 2025 is not a leap year, so February 28 is followed
        // by March 1.
        assertEquals(date(2025, 3, 1), next(date(2025, 2, 28), FinanceOperationRepeatedFrequency.EveryDay));
        assertEquals(date(2025, 1, 8), next(date(2025, 1, 1), FinanceOperationRepeatedFrequency.EveryWeek));
        assertEquals(date(2025, 1, 15), next(date(2025, 1, 1), FinanceOperationRepeatedFrequency.EveryTwoWeeks));
        assertEquals(date(2025, 1, 22), next(date(2025, 1, 1), FinanceOperationRepeatedFrequency.EveryThreeWeeks));
        assertEquals(date(2025, 3, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EveryTwoMonths));
        assertEquals(date(2025, 4, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EveryThreeMonths));
        assertEquals(date(2025, 5, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EveryFoursMonths));
        assertEquals(date(2025, 7, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EverySixMonths));
        assertEquals(date(2026, 1, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EveryYear));
        assertEquals(date(2027, 1, 15), next(date(2025, 1, 15), FinanceOperationRepeatedFrequency.EveryTwoYears));
        // a month from the 31st is the month's last day, and the series goes on from there
        assertEquals(date(2025, 2, 28), next(date(2025, 1, 31), FinanceOperationRepeatedFrequency.EveryMonth));
        // In a leap year the clamp lands on February 29 instead.
        assertEquals(date(2024, 2, 29), next(date(2024, 1, 31), FinanceOperationRepeatedFrequency.EveryMonth));
        // The step from the clamped 28th gives March 28, not March 31.
        assertEquals(date(2025, 3, 28), next(date(2025, 2, 28), FinanceOperationRepeatedFrequency.EveryMonth));
    }

    @Test
    public void endDateClosesTheSeries() {
        Date end = date(2025, 3, 15);
        // The end date is inclusive: February 15 plus one month is March 15, equal to the end, so
        // that date is still returned.
        assertEquals(end, calculator.calculateNextExecutionDate(date(2025, 2, 15), FinanceOperationRepeatedFrequency.EveryMonth, end));
        // March 1 plus one month is April 1, past the March 15 end, so there is no next date.
        assertNull(calculator.calculateNextExecutionDate(date(2025, 3, 1), FinanceOperationRepeatedFrequency.EveryMonth, end));

        FinanceOperationRepeated r = new FinanceOperationRepeated();
        r.setFrequency(FinanceOperationRepeatedFrequency.EveryWeek);
        assertFalse(r.canPerformOperation(date(2025, 3, 1)));   // no next date: ended
        r.setNextExecutionDate(date(2025, 3, 1));
        assertTrue(r.canPerformOperation(date(2025, 3, 1)));    // due on the day
        assertFalse(r.canPerformOperation(date(2025, 2, 28)));  // not yet
        r.setEndDate(date(2025, 2, 27));
        // The end date blocks the operation even though the next date is due on that day.
        assertFalse(r.canPerformOperation(date(2025, 3, 1)));   // past its end
    }

    @Test
    public void editedSeriesRestartsOrSkipsPastDates() {
        RepeatedSaveParameters p = new RepeatedSaveParameters();
        p.setRepeatedFrequency(FinanceOperationRepeatedFrequency.EveryWeek);
        // The operation date is set twenty days back so that weekly steps cross today (see the
        // traces below).
        p.setOperationDate(fromToday(Calendar.DATE, -20));
        // a new series gets its next date from its own date when saved, not here
        p.calculateNextExecutionDate();
        assertNull(p.getNextDateOfExecution());

        // Giving the parameters an id makes them an edit of a saved series, which is what lets the
        // next date be computed.
        p.setId(7L);
        // all operations: the series starts again one step after its date
        p.setEditAll(true);
        p.calculateNextExecutionDate();
        // One week after the operation date: -20 + 7 = -13 days.
        assertEquals(fromToday(Calendar.DATE, -13), p.getNextDateOfExecution());
        // future operations only: the next date not before today
        p.setEditAll(false);
        p.calculateNextExecutionDate();
        // The weekly grid from -20 runs -13, -6, +1. Today is not on it, so the first date not
        // before today is tomorrow.
        assertEquals(fromToday(Calendar.DATE, 1), p.getNextDateOfExecution());
        // a series whose end has passed has no next date
        p.setRepeatedEndDate(fromToday(Calendar.DATE, -1));
        // The next grid date, tomorrow, lies after the end (yesterday), so no date is left.
        p.calculateNextExecutionDate();
        assertNull(p.getNextDateOfExecution());
        // Besides the null date, the parameters also raise this flag when the end has passed.
        assertTrue(p.isNextExecutionShouldBeNull());
    }
}
