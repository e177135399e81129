/*
 * Collects running income and expense totals for the report header, both starting at zero.
 * `addIncome` and `addExpense` add into the held `Amount` objects in place. `getDifference`
 * derives incomes minus expenses at call time, so it reflects every addition made so far.
 */
package com.altenex.myfinances.reports.operations;

import com.altenex.myfinances.businesslogic.common.Amount;

public class OperationBalanceReportHeaderModel {
    private Amount incomes;
    private Amount expenses;

    public OperationBalanceReportHeaderModel(){
        incomes=new Amount(0L);
        expenses=new Amount(0L);
    }

    public void addIncome(Amount income){
        incomes.add(income);
    }

    public void addExpense(Amount expense){
        expenses.add(expense);
    }

    public Amount getIncomes() {
        return incomes;
    }

    public Amount getExpenses() {
        return expenses;
    }

    public Amount getDifference() {
        return Amount.substractAsNew(getIncomes(),getExpenses());
    }
}
