/*
 * Holds the income and expense totals of a review together with its per-category rows.
 */
package com.altenex.myfinances.businesslogic.review.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

import java.util.ArrayList;

public class ReviewQueryResults {
    private Amount incomeSum;
    private Amount expenseSum;
    private ArrayList<SumByCategoryRow> results;

    public ReviewQueryResults(Amount incomeSum, Amount expenseSum, ArrayList<SumByCategoryRow> results) {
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

    public ArrayList<SumByCategoryRow> getResults() {
        return results;
    }

    public boolean isEmpty() {

        // A null list counts as empty too, whatever the totals hold.
        return this.results == null || this.results.size() == 0;
    }

    public Amount getDifference() {

        // Income minus expense, so totals of 500 and 200 give 300.
        return Amount.substractAsNew(this.incomeSum, this.expenseSum);
    }
}
