/*
 * Filter values for TransferSearchQuery, where each field left null adds no condition and each set
 * field is joined with AND to the date bounds inherited from BaseSearchCriteria.
 */
package com.altenex.myfinances.businesslogic.transfer.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.BaseSearchCriteria;

public class TransferSearchCriteria extends BaseSearchCriteria {
    /**
     * Matches transfers in which this account is either the source or the target.
     */
    private Long accountId;
    /**
     * Both amount bounds are inclusive and are compared against the stored number through
     * Amount.getValue().
     */
    private Amount amountFrom;
    private Amount amountTo;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Amount getAmountFrom() {
        return amountFrom;
    }

    public void setAmountFrom(Amount amountFrom) {
        this.amountFrom = amountFrom;
    }

    public Amount getAmountTo() {
        return amountTo;
    }

    public void setAmountTo(Amount amountTo) {
        this.amountTo = amountTo;
    }
}
