/*
 * Setter-filled input for IRepeatedOperationService.changeNextExecutionDate, holding the repeated
 * operation's id and its new next execution date. Both stay null until set.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.Date;

public class RepeatedChangeExecutionDateParameters {
    private Long repeatedId;
    private Date nextExecutionDate;

    public Long getRepeatedId() {
        return repeatedId;
    }

    public void setRepeatedId(Long repeatedId) {
        this.repeatedId = repeatedId;
    }

    public Date getNextExecutionDate() {
        return nextExecutionDate;
    }

    public void setNextExecutionDate(Date nextExecutionDate) {
        this.nextExecutionDate = nextExecutionDate;
    }
}
