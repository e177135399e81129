/*
 * Sums incomes and expenses over every report row into a newly created header model. An empty list
 * returns zero totals, and a null list would fail in the loop.
 */
package com.altenex.myfinances.reports.operations;

import com.altenex.myfinances.businesslogic.reports.interfaces.OperationBalanceReportData;

import java.util.ArrayList;

public class OperationsBalanceReportViewModel {

    public OperationBalanceReportHeaderModel calculateHeaderData(ArrayList<OperationBalanceReportData> data) {
        OperationBalanceReportHeaderModel model=new OperationBalanceReportHeaderModel();
        for(OperationBalanceReportData item:data){
            model.addIncome(item.getIncomes());
            model.addExpense(item.getExpenses());
        }
        return model;
    }
}
