/*
 * Bundles the account balance report rows with a previous balance Amount; this is the result type
 * of getAccountBalanceReport.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

import java.util.ArrayList;

public class AccountBalanceReportDataHolder {
    private ArrayList<AccountBalanceReportData> accountBalanceReportDataList;
    private Amount prevBalance;

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * through getAccountBalanceReportDataList.
     */
    public AccountBalanceReportDataHolder(ArrayList<AccountBalanceReportData> accountBalanceReportDataList, Amount prevBalance) {
        this.accountBalanceReportDataList = accountBalanceReportDataList;
        this.prevBalance = prevBalance;
    }

    public ArrayList<AccountBalanceReportData> getAccountBalanceReportDataList() {
        return accountBalanceReportDataList;
    }

    public Amount getPrevBalance() {
        return prevBalance;
    }
}
