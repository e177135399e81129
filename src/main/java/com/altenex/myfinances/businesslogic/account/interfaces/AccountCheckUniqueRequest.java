package com.altenex.myfinances.businesslogic.account.interfaces;

/**
 * Name to check against the existing accounts.
 */
public class AccountCheckUniqueRequest {

    /**
     * Null until set; this class does no trimming or checking of the name.
     */
    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
