/*
 * Serializable pair of operation type and period that describes which category report to open. The
 * per-period category view builds one when its card is tapped and passes it to the fragment
 * manager. Both fields can be changed through setters, and the constructor accepts nulls without
 * checking.
 */
package com.altenex.myfinances.reports.categories;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

import java.io.Serializable;

public class CategoriesReportRequest implements Serializable {

    private FinanceOperationType operationType;
    private Period period;

    public CategoriesReportRequest(FinanceOperationType operationType, Period period) {
        this.operationType = operationType;
        this.period = period;
    }

    public FinanceOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(FinanceOperationType operationType) {
        this.operationType = operationType;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
