/*
 * View model with only an empty no-argument constructor; it holds no state.
 */
package com.altenex.myfinances.reports.accounts;

public class AccountBalanceReportViewModel {

    public AccountBalanceReportViewModel() {
    }
}
