package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

/**
 * One child row of the category in time table: a period label and the category's amount in it.
 */
public class CategoryInTimeReportTableData {
    private String period;
    /**
     * Set this before the parent row sums it, since the parent's getAmount adds each child's
     * value.
     */
    private Amount amount;

    public CategoryInTimeReportTableData() {
    }

    public String getPeriod() {
        return this.period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Amount getAmount() {
        return this.amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }
}
