/*
 * Parameters for the category summary report: a Period and a FinanceOperationType. Both are passed
 * unchanged to IReportService.getCategorySummaryReport.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

public class CategorySummaryReportRequest {
    private Period period;
    private FinanceOperationType financeOperationType;

    public CategorySummaryReportRequest(Period period, FinanceOperationType financeOperationType) {
        this.period = period;
        this.financeOperationType = financeOperationType;
    }

    public Period getPeriod() {
        return this.period;
    }

    public FinanceOperationType getFinanceOperationType() {
        return financeOperationType;
    }
}
