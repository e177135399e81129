/*
 * Advances a repeated operation's execution date by one step of its frequency, and drops the
 * result when it passes the end date.
 */
package com.altenex.myfinances.businesslogic.financeoperation.calculation;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;

import java.util.Calendar;
import java.util.Date;

/**
 * Calculate next repeated execution date
 */
public class FinanceOperationRepeatedDateCalculator {

    public FinanceOperationRepeatedDateCalculator(){

    }

    /**
     * Uses Calendar.add, so month and year steps clamp to the last valid day: 31 January plus
     * EveryMonth gives 28 or 29 February. A frequency that matches no case leaves the date
     * unchanged, and a null frequency throws NullPointerException at the switch.
     */
    public Date calculateNextExecutionDate(Date currentExecutionDate, FinanceOperationRepeatedFrequency frequency, Date endDate){
        // Calendar.getInstance uses the default time zone, so day steps follow local calendar
        // days.
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(currentExecutionDate);

        switch (frequency){
            case EveryDay:
                calendarDate.add(Calendar.DATE,1);
                break;
            case EveryWeek:
                calendarDate.add(Calendar.WEEK_OF_YEAR,1);
                break;
            case EveryTwoWeeks:
                calendarDate.add(Calendar.WEEK_OF_YEAR,2);
                break;
            case EveryThreeWeeks:
                calendarDate.add(Calendar.WEEK_OF_YEAR,3);
                break;
            case EveryMonth:
                calendarDate.add(Calendar.MONTH,1);
                break;
            case EveryTwoMonths:
                calendarDate.add(Calendar.MONTH,2);
                break;
            case EveryThreeMonths:
                calendarDate.add(Calendar.MONTH,3);
                break;
            case EveryFoursMonths:
                calendarDate.add(Calendar.MONTH,4);
                break;
            case EverySixMonths:
                calendarDate.add(Calendar.MONTH,6);
                break;
            case EveryYear:
                calendarDate.add(Calendar.YEAR,1);
                break;
            case EveryTwoYears:
                calendarDate.add(Calendar.YEAR,2);
                break;
        }

        Date nextExecutionDate = calendarDate.getTime();


        // A null endDate means no limit. The check is strictly after, so a next date equal to
        // endDate is still returned, while one a day later yields null.
        if (endDate != null)
            if (nextExecutionDate.after(endDate))
                nextExecutionDate = null;

        return nextExecutionDate;
    }
}
