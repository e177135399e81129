/*
 * A recurring operation: it keeps a next execution date that a date calculator moves forward by
 * the chosen frequency, with an optional end date. The calculator is always passed in by the
 * caller, never stored. rebaseNextExecutionDateToPeriod repeatedly advances the date until it
 * falls inside a viewed period. canPerformOperation decides whether the scheduled run is due. The
 * save and change-date parameter objects both carry nextExecutionDate, so callers should advance
 * or rebase the date before converting.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.calculation.FinanceOperationRepeatedDateCalculator;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedChangeExecutionDateParameters;
import com.altenex.myfinances.common.periodselector.PeriodUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class FinanceOperationRepeated extends OperationBase {

    public FinanceOperationRepeated(){
        super(true);
    }

    /**
     * Null means no further execution is scheduled; every method here treats null as "nothing to
     * do".
     */
    private Date nextExecutionDate;
    public Date getNextExecutionDate() { return nextExecutionDate; }
    public void setNextExecutionDate(Date nextExecutionDate) { this.nextExecutionDate = nextExecutionDate; }

    private FinanceOperationRepeatedFrequency frequency;
    public FinanceOperationRepeatedFrequency getFrequency() { return frequency; }
    public void setFrequency(FinanceOperationRepeatedFrequency frequency) { this.frequency = frequency; }

    private Date endDate;
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }

    private boolean reminderEnabled;
    public boolean isReminderEnabled() { return reminderEnabled; }
    public void setReminderEnabled(boolean reminderEnabled) { this.reminderEnabled = reminderEnabled; }

    private Date reminderDate;
    public Date getReminderDate() { return reminderDate; }
    public void setReminderDate(Date reminderDate) { this.reminderDate = reminderDate; }

    private boolean confirmationEnabled;
    public boolean isConfirmationEnabled() { return confirmationEnabled; }
    public void setConfirmationEnabled(boolean confirmationEnabled) { this.confirmationEnabled = confirmationEnabled; }

    /**
     * Advances the stored date one step by delegating to the calculator with the current frequency
     * and end date; a null date is left as is.
     */
    public void calculateNextExecutionDate(FinanceOperationRepeatedDateCalculator dateCalculator){
        if (nextExecutionDate == null){
            return;
        }

        nextExecutionDate = dateCalculator.calculateNextExecutionDate(nextExecutionDate, frequency, endDate);
    }

    /**
     * Moves the next execution date forward so that it lands in the given period. When today lies
     * inside the period, the date is left untouched.
     */
    public void rebaseNextExecutionDateToPeriod(FinanceOperationRepeatedDateCalculator dateCalculator, Period period){
        if (PeriodUtils.isInPeriod(period, DateUtils.currentDate())){
            return;
        }

        // Steps one frequency interval at a time while the date is before the period end. The loop
        // stops on the first date inside the period, or when the calculator yields null. A date
        // already at or after the end is kept. For example, with monthly frequency, a date of Jan
        // 15 and a period of March, it steps to Feb 15 and then Mar 15, and stops there.
        while (nextExecutionDate != null && nextExecutionDate.before(period.getEnd())) {
            if (PeriodUtils.isInPeriod(period, nextExecutionDate)){
                return;
            }

            calculateNextExecutionDate(dateCalculator);
        }
    }

    /**
     * The run is due when a next date exists, that date is on or before operationDate, and it does
     * not pass endDate.
     */
    public boolean canPerformOperation(Date operationDate){
        if (nextExecutionDate == null){
            return false;
        }

        if (nextExecutionDate.after(operationDate)){
            return false;
        }

        // A null endDate means the series never ends, and a date equal to endDate still counts as
        // valid.
        return endDate == null || !nextExecutionDate.after(endDate);
    }

    @Override
    public FinanceOperationSaveParameters toFinanceOperationSaveParameters(){
        FinanceOperationSaveParameters saveParameters = super.toFinanceOperationSaveParameters();
        // Replaces the inherited operationDate, so the saved operation carries the scheduled
        // execution date rather than the series start.
        saveParameters.setOperationDate(nextExecutionDate);
        return saveParameters;
    }

    public RepeatedChangeExecutionDateParameters toChangeExecutionDateParameters(){

        RepeatedChangeExecutionDateParameters parameters = new RepeatedChangeExecutionDateParameters();
        parameters.setRepeatedId(this.id);
        parameters.setNextExecutionDate(this.nextExecutionDate);

        return parameters;
    }

}
