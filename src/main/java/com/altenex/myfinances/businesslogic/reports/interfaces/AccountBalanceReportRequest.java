/*
 * Carries the Period for a request to IReportService.getAccountBalanceReport, unchanged and
 * unchecked.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;

public class AccountBalanceReportRequest {
    private Period period;

    public AccountBalanceReportRequest(Period period) {
        this.period = period;
    }

    public Period getPeriod() {
        return this.period;
    }
}
