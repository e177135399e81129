package com.altenex.myfinances.account.balanceadjustment;

import java.io.Serializable;

/**
 * Request for the balance adjustment screen: the account whose balance is adjusted.
 */
public class BalanceAdjustmentRequest implements Serializable {
    /**
     * Set only by the constructor, so a request always names the one account it was built for.
     */
    private long accountId;

    public BalanceAdjustmentRequest(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
