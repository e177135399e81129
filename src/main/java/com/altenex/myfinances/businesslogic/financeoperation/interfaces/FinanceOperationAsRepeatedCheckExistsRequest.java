/*
 * Request pairing a repeated-operation id with an operation date. Both values are set once in the
 * constructor and there is no setter, so neither field is reassigned afterwards.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.Date;

public class FinanceOperationAsRepeatedCheckExistsRequest {
    private Long financeOperationRepeatedId;
    private Date operationDate;

    public FinanceOperationAsRepeatedCheckExistsRequest(Long financeOperationRepeatedId, Date operationDate) {
        this.financeOperationRepeatedId = financeOperationRepeatedId;
        this.operationDate = operationDate;
    }

    public Long getFinanceOperationRepeatedId() {
        return financeOperationRepeatedId;
    }

    public Date getOperationDate() {
        return operationDate;
    }
}
