/*
 * One named row of the account balance report, with its balance kept as an Amount built from a raw
 * Long.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

public class AccountBalanceReportData {
    private String name;
    private Amount balance;

    public AccountBalanceReportData(String name, Long balance) {
        this.name = name;
        this.balance = new Amount(balance);
    }

    public String getName() {
        return this.name;
    }

    public Amount getBalance() {
        return this.balance;
    }

    public void setBalance(Amount amount) {
        this.balance = amount;
    }

    /**
     * The Amount returned by add is ignored, so the change must happen inside the existing
     * balance. This needs a non-null balance, which the constructor supplies but setBalance can
     * replace.
     */
    public void addBalance(Long value) {
        this.balance.add(new Amount(value));
    }


    /**
     * A null balance, for example after setBalance(null), counts as empty.
     */
    public boolean isEmpty() {
        return this.balance == null || this.balance.isEmpty();
    }
}
