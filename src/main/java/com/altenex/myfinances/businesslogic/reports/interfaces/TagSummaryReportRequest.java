/*
 * Parameters for the tag summary report: a Period and a FinanceOperationType. Both are passed
 * unchanged to IReportService.getTagSummaryReport.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

import java.io.Serializable;

/**
 * Java serialization of this request also needs Period and FinanceOperationType to be
 * serializable, because both fields are non-transient.
 */
public class TagSummaryReportRequest implements Serializable {
    private Period period;
    private FinanceOperationType financeOperationType;

    public TagSummaryReportRequest(Period period, FinanceOperationType financeOperationType) {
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
