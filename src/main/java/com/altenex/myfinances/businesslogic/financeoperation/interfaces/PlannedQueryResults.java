/*
 * Flat list of planned operations with their income and expense totals, as returned by
 * IPlannedOperationService.getPlannedList.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;

import java.util.ArrayList;

public class PlannedQueryResults {
    private Amount incomeSum;
    private Amount expenseSum;
    private ArrayList<OperationBase> results;

    public PlannedQueryResults(Amount incomeSum, Amount expenseSum, ArrayList<OperationBase> results) {
        this.incomeSum = incomeSum;
        this.expenseSum = expenseSum;
        this.results = results;
    }

    public Amount getIncomeSum() {
        return incomeSum;
    }

    public Amount getExpenseSum() {
        return expenseSum;
    }

    public ArrayList<OperationBase> getResults() {
        return results;
    }

    /**
     * Only the list decides emptiness, and a null list counts as empty; the totals are ignored.
     */
    public boolean isEmpty(){
        return this.results == null || this.results.size() == 0;
    }

    /**
     * Recomputed on each call through Amount.substractAsNew, with incomeSum passed first and
     * expenseSum second.
     */
    public Amount getDifference(){
        return Amount.substractAsNew(this.incomeSum, this.expenseSum);
    }
}
