/*
 * Groups the operations of one date and keeps running income and expense totals as operations are
 * added. Both totals start from new Amount(0L) and the list starts empty.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

import java.util.ArrayList;
import java.util.Date;

public class FinanceOperationSearchData {
    private Date date;
    private Amount incomes;
    private Amount expenses;
    private ArrayList<FinanceOperation> operations;

    public FinanceOperationSearchData(Date date) {
        this.incomes = new Amount(0L);
        this.expenses = new Amount(0L);
        this.operations = new ArrayList<>();
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Computed on each call from the current totals through Amount.substractAsNew, with incomes
     * passed first and expenses second.
     */
    public Amount getDailySum(){
        return Amount.substractAsNew(incomes, expenses);
    }

    /**
     * Returns the live list, so items a caller adds directly are not counted in the totals.
     */
    public ArrayList<FinanceOperation> getOperations() {
        return operations;
    }

    /**
     * Every operation is appended to the list, but only the Income and Expense types update a
     * total; any other type is listed without being counted. The result of add is discarded, so
     * the totals rely on Amount.add changing the amount in place.
     */
    public void addOperation(FinanceOperation operation){
        operations.add(operation);
        if(operation.getType() == FinanceOperationType.Income)
            incomes.add(operation.getAmount());
        else if(operation.getType() == FinanceOperationType.Expense)
            expenses.add(operation.getAmount());
    }
}
