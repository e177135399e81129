/*
 * Holds optional filters for the finance-operation sync search. A null field means that filter is
 * left out of the generated where clause.
 */
package com.altenex.myfinances.businesslogic.sync.query.criteria;

public class SyncFinanceOperationSearchCriteria {

    /**
     * Compared against account._id. A value of 5, for example, adds " AND account._id = 5".
     */
    private Long accountId;
    private Long financeOperationRepeatedId;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getFinanceOperationRepeatedId() {
        return financeOperationRepeatedId;
    }

    public void setFinanceOperationRepeatedId(Long financeOperationRepeatedId) {
        this.financeOperationRepeatedId = financeOperationRepeatedId;
    }
}
