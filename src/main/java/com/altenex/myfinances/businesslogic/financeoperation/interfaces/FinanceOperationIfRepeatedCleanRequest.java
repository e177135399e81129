/*
 * Carries a single repeated-operation id, which is set once in the constructor and read through
 * its getter; the class has no setter.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

public class FinanceOperationIfRepeatedCleanRequest {
    private Long financeOperationRepeatedId;

    public FinanceOperationIfRepeatedCleanRequest(Long financeOperationRepeatedId) {
        this.financeOperationRepeatedId = financeOperationRepeatedId;
    }

    public Long getFinanceOperationRepeatedId() {
        return financeOperationRepeatedId;
    }
}
