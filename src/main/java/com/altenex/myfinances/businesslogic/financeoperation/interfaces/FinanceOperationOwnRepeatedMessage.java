/*
 * Mutable holder linking a finance operation id to a repeated-operation id. It has no constructor
 * arguments, so both fields stay null until their setters are called, and each getter returns
 * whatever was last set.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

public class FinanceOperationOwnRepeatedMessage {
    private Long financeOperationId;
    private Long financeOperationRepeatedId;

    public Long getFinanceOperationId() {
        return financeOperationId;
    }

    public void setFinanceOperationId(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    public Long getFinanceOperationRepeatedId() {
        return financeOperationRepeatedId;
    }

    public void setFinanceOperationRepeatedId(Long financeOperationRepeatedId) {
        this.financeOperationRepeatedId = financeOperationRepeatedId;
    }
}
