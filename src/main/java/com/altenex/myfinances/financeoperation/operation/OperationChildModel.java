/*
 * Flattens one FinanceOperation into a row model for the operation list. The constructor copies
 * the id, title, amount, type, category data and tags out of the operation once, and the getters
 * only return those copies. The adapter binds each child row from these values, using isLast to
 * hide the row divider and isIncome to pick the amount colour.
 */
package com.altenex.myfinances.financeoperation.operation;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

public class OperationChildModel {
    private Long operationId;
    private String title;
    private Amount amount;

    private FinanceOperationType operationType;
    private Long categoryId;
    private String categoryLetter;
    private String categoryName;
    private int categoryColor;

    private String tags;
    /**
     * True for the final operation of its day group; OperationParentModel sets it from the
     * operation's index in that day.
     */
    private boolean isLast;

    public OperationChildModel(FinanceOperation operation, boolean isLastInDay){
        this.operationId = operation.getId();
        this.title = operation.getTitle();
        this.amount = operation.getAmount();

        this.operationType = operation.getType();
        this.categoryId = operation.getCategoryId();
        this.categoryLetter = operation.getCategoryLetter();
        this.categoryName = operation.getCategoryName();
        this.categoryColor = operation.getCategoryColor();

        this.tags = operation.getTags();

        this.isLast = isLastInDay;
    }

    public String getTags(){
        return this.tags;
    }

    public Long getOperationId(){
        return this.operationId;
    }
    public String getTitle() { return this.title; }
    public Amount getAmount(){
        return this.amount;
    }
    public FinanceOperationType getType(){ return this.operationType; }

    public Long getCategoryId(){ return this.categoryId; }
    public String getCategoryLetter() {
        return this.categoryLetter;
    }
    public String getCategoryName() {
        return this.categoryName;
    }
    public int getCategoryColor() {
        return this.categoryColor;
    }
    public boolean isLast() { return this.isLast; }

    /**
     * Compares against the Income enum constant only, so Expense and every other type count as not
     * income.
     */
    public boolean isIncome() {
        return this.operationType == FinanceOperationType.Income;
    }
}
