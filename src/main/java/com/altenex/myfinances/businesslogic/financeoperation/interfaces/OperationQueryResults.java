/*
 * Generic query result holding income and expense totals plus the operations grouped in a map
 * keyed by date, with T bounded to OperationBase. All three values are fixed in the constructor.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OperationQueryResults<T extends OperationBase> {
    private Amount incomeSum;
    private Amount expenseSum;
    private Map<Date, ArrayList<T>> results;

    public OperationQueryResults(Amount incomeSum, Amount expenseSum, Map<Date, ArrayList<T>> results) {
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

    public Map<Date, ArrayList<T>> getResults() {
        return results;
    }

    /**
     * Looks only at the grouped map, so a result with non-zero totals but no entries still counts
     * as empty. A null map is also treated as empty.
     */
    public boolean isEmpty(){
        return this.results == null || this.results.size() == 0;
    }
}
