/*
 * Day group for the expandable list: it holds the date, a daily total and one OperationChildModel
 * per operation, and it marks the last child so the adapter can hide that row's divider. One
 * constructor takes the total ready-made from the search data, and the other computes it from the
 * operations. Groups always report themselves as initially expanded.
 */
package com.altenex.myfinances.financeoperation.operation;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSearchData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperationParentModel implements ParentListItem {
    private Date date;
    private Amount dailySum;
    private ArrayList<OperationChildModel> childList;

    public OperationParentModel(FinanceOperationSearchData searchData){
        this.childList = new ArrayList<OperationChildModel>();

        this.date = searchData.getDate();
        this.dailySum = searchData.getDailySum();

        // Only the child at index size-1 gets isLast; for three operations that is index 2, and an
        // empty day has no children and so no last flag.
        for(int index = 0; index < searchData.getOperations().size(); index++){
            this.childList.add(new OperationChildModel(searchData.getOperations().get(index), index == (searchData.getOperations().size() - 1) ? true : false));
        }
    }

    public OperationParentModel(Date date, ArrayList<FinanceOperation> operations){
        this.childList = new ArrayList<OperationChildModel>();
        this.date = date;


        // Operations whose type is neither Income nor Expense are still added as children but
        // counted in neither sum; Income 50, Expense 20 and one other type give incomeSum 50 and
        // expenseSum 20.
        Amount incomeSum = new Amount();
        Amount expenseSum = new Amount();

        for(int index = 0; index < operations.size(); index++){
            FinanceOperation operation = operations.get(index);

            this.childList.add(new OperationChildModel(operations.get(index), index == (operations.size() - 1) ? true : false));

            if(operation.getType() == FinanceOperationType.Income)
                incomeSum.add(operation.getAmount());
            else if(operation.getType() == FinanceOperationType.Expense)
                expenseSum.add(operation.getAmount());
        }

        // Here the daily sum comes from Amount.substractAsNew over the two totals instead of from
        // search data.
        this.dailySum = Amount.substractAsNew(incomeSum, expenseSum);
    }

    public Date getDate() {
        return this.date;
    }

    public Amount getDailySum() {
        return this.dailySum;
    }

    @Override
    public List<OperationChildModel> getChildItemList() {
        return this.childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
