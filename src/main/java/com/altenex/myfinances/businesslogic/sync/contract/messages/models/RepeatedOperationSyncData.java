package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

/**
 * Sync payload for a repeated operation: the operation fields plus the schedule. frequency is
 * the FinanceOperationRepeatedFrequency value.
 */
public class RepeatedOperationSyncData extends OperationSyncData {

    private Date nextExecutionDate;
    /**
     * Defaults to 0 when never set.
     */
    private int frequency;
    /**
     * The identifier getters inherited from OperationSyncData lowercase on read here too.
     */
    private Date endDate;

    public Date getNextExecutionDate() {
        return nextExecutionDate;
    }

    public void setNextExecutionDate(Date nextExecutionDate) {
        this.nextExecutionDate = nextExecutionDate;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
