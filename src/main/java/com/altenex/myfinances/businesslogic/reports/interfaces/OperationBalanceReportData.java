/*
 * One named row of the income and expense report. Incomes and expenses are kept as separate
 * Amounts built from raw Long values.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

public class OperationBalanceReportData {
    private String name;
    private Amount incomes;
    private Amount expenses;

    public OperationBalanceReportData(String name, Long incomes, Long expenses) {
        this.name = name;
        this.incomes = new Amount(incomes);
        this.expenses = new Amount(expenses);
    }

    public String getName() {
        return this.name;
    }

    public Amount getIncomes() {
        return this.incomes;
    }

    public Amount getExpenses() {
        return this.expenses;
    }

    public void setIncomes(Amount amount) {
        this.incomes = amount;
    }

    public void setExpenses(Amount amount) {
        this.expenses = amount;
    }

    /**
     * Like addExpense, this adds into the existing Amount and ignores the result. It needs the
     * Amount to be non-null, which the constructor ensures unless a setter replaced it with null.
     */
    public void addIncome(Long value) {
        this.incomes.add(new Amount(value));
    }

    public void addExpense(Long value) {
        this.expenses.add(new Amount(value));
    }

    /**
     * True when both amounts are null or both report empty. A row with only one side empty is not
     * empty.
     */
    public boolean isEmpty() {
        return (this.incomes == null && this.expenses == null) ||  (this.incomes.isEmpty() && this.expenses.isEmpty());
    }
}
