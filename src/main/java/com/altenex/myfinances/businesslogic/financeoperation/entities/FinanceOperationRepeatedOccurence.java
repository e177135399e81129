/*
 * A single dated instance of a recurring operation. It is built by copying the repeated
 * operation's fields, with the operation date set to one scheduled date.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

import java.util.Date;

public class FinanceOperationRepeatedOccurence extends OperationBase {

    /**
     * Holds the repeated operation's own operationDate, so both the series start and this
     * occurrence's date stay available.
     */
    private Date startDate;
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public FinanceOperationRepeatedOccurence(FinanceOperationRepeated repeatedOperation, Date scheduledDate){
        super(true);
        //Copy all relevant fields from repeated to occurrence

        setId(repeatedOperation.getId());
        setTitle(repeatedOperation.getTitle());
        // Unwraps the Long and lets setAmount wrap it in a new Amount, so the repeated operation
        // must have a non-null amount.
        setAmount(repeatedOperation.getAmount().getValue());
        setCreateDate(repeatedOperation.getCreateDate());
        setType(repeatedOperation.getType());
        setAccountId(repeatedOperation.getAccountId());
        setCategoryId(repeatedOperation.getCategoryId());
        setCategoryName(repeatedOperation.getCategoryName());
        setCategoryColor(repeatedOperation.getCategoryColor());
        setOperationDate(scheduledDate);
        setStartDate(repeatedOperation.getOperationDate());
        setTags(repeatedOperation.getTags());
    }

}
