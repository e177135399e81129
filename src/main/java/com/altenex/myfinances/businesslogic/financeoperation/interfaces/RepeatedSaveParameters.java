/*
 * Extends the finance operation save input with scheduling data for a repeated operation. Its
 * validate runs the base checks first and then adds repetition rules. calculateNextExecutionDate
 * fills nextDateOfExecution from operationDate, frequency and end date using
 * FinanceOperationRepeatedDateCalculator.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.calculation.FinanceOperationRepeatedDateCalculator;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;

public class RepeatedSaveParameters extends FinanceOperationSaveParameters {
    private Date nextDateOfExecution;
    private boolean reminderEnabled;
    private Date reminderDate;
    private Date confirmationEnabled;
    private boolean editAll;
    /**
     * Set to true only by calculateNextExecutionDate when no next date exists; nothing in this
     * class resets it to false.
     */
    private boolean nextExecutionShouldBeNull;

    public Date getNextDateOfExecution() {
        return nextDateOfExecution;
    }

    public void setNextDateOfExecution(Date nextDateOfExecution) {
        this.nextDateOfExecution = nextDateOfExecution;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    public Date getConfirmationEnabled() {
        return confirmationEnabled;
    }

    public void setConfirmationEnabled(Date confirmationEnabled) {
        this.confirmationEnabled = confirmationEnabled;
    }

    public boolean isEditAll() {
        return editAll;
    }

    public void setEditAll(boolean editAll) {
        this.editAll = editAll;
    }

    public boolean isNextExecutionShouldBeNull() {
        return nextExecutionShouldBeNull;
    }

    public void setNextExecutionShouldBeNull(boolean nextExecutionShouldBeNull) {
        this.nextExecutionShouldBeNull = nextExecutionShouldBeNull;
    }

    /**
     * Does nothing for new records (id null), leaving nextDateOfExecution unchanged. Otherwise the
     * first date is computed from operationDate, and when editAll is off it is advanced past
     * today.
     */
    public void calculateNextExecutionDate(){
        if(isNew()) return;
        FinanceOperationRepeatedDateCalculator dateCalculator = new FinanceOperationRepeatedDateCalculator();
        Date nextDate = dateCalculator.calculateNextExecutionDate(this.getOperationDate(), this.getRepeatedFrequency(), this.getRepeatedEndDate());
        // Each pass feeds the previous result back into the calculator. The loop stops once a date
        // not before DateUtils.currentDate() comes back or the calculator returns null.
        if(!this.isEditAll()){
            //Skip execution dates that are already in the past
            while (nextDate != null && nextDate.before(DateUtils.currentDate()))
                nextDate = dateCalculator.calculateNextExecutionDate(nextDate, this.getRepeatedFrequency(), this.getRepeatedEndDate());
        }
        // A null result means there is no further execution. The flag records that, and
        // nextDateOfExecution is then set to null as well.
        if(nextDate == null) {
            setNextExecutionShouldBeNull(true);
        }
        setNextDateOfExecution(nextDate);
    }

    @Override
    public OperationResult validate(){
        // The base checks come first, so their messages take priority. The base frequency check
        // runs only when saveAsRepeated is true, and toRepeatedParameters never copies that flag,
        // hence the unconditional frequency check that follows.
        OperationResult result = super.validate();
        if(result.isFailed())
            return result;
        else if(this.getRepeatedFrequency() == null)
            return OperationResult.failed(
                    MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.operation_save_as_repeated_frequency_cannot_be_empty));
        else if(this.getRepeatedEndDate() != null
                && this.getRepeatedEndDate().before(this.getOperationDate()))
            return OperationResult.failed(
                    MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.operation_save_as_repeated_end_date_cannot_be_before_date));
        // Reached when the end date is absent, equal to operationDate or after it. Date.before is
        // strict, so an end date equal to the operation date passes. An end date with a null
        // operationDate makes before throw NullPointerException.
        return OperationResult.success();
    }
}
