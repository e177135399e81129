/*
 * Income and expense totals for one day, held as Longs that start at zero.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

public class OperationBalanceReportDay {
    private Long incomes;
    private Long expenses;

    public OperationBalanceReportDay() {
        this.incomes = 0L;
        this.expenses = 0L;
    }

    public Long getIncomes() {
        return this.incomes;
    }

    public Long getExpenses() {
        return this.expenses;
    }

    public void setIncomes(Long value) {
        this.incomes = value;
    }

    public void setExpenses(Long value) {
        this.expenses = value;
    }

    /**
     * Gives the net for the day, incomes minus expenses. For example, 500 and 200 give 300, and
     * 200 and 500 give -300.
     */
    public Long getDifference(){
        return this.incomes - this.expenses;
    }
}
