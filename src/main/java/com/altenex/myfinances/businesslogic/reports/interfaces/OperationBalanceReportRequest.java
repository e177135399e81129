/*
 * Carries the Period for a request to IReportService.getOperationBalanceReport, unchanged and
 * unchecked.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;

public class OperationBalanceReportRequest {
    private Period period;

    public OperationBalanceReportRequest(Period period) {
        this.period = period;
    }

    public Period getPeriod() {
        return this.period;
    }
}
