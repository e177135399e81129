/*
 * Tests whether a date falls within a period's start and end.
 */
package com.altenex.myfinances.common.periodselector;

import com.altenex.myfinances.businesslogic.common.period.Period;

import java.util.Date;

public class PeriodUtils {

    /**
     * Both ends are inclusive, so a date equal to the period's end gives true; a null date gives
     * false.
     */
    public static boolean isInPeriod(Period period, Date otherDate) {

        boolean result = false;

        if (otherDate == null) {
            return false;
        }

        result = (
                (otherDate.equals(period.getStart()) || otherDate.after(period.getStart())) &&
                        (otherDate.equals(period.getEnd()) || otherDate.before(period.getEnd()))
        );

        return result;
    }
}
