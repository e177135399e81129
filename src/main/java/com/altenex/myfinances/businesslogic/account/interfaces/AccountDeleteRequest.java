/*
 * Carries the id of the account to delete; it reads 0 until setAccountId is called.
 */
package com.altenex.myfinances.businesslogic.account.interfaces;

public class AccountDeleteRequest {

    private long accountId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
