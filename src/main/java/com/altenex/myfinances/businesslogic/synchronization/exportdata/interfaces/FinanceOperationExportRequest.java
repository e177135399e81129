/*
 * Collects the filter settings for an export. Each setter stores its value as given, and the class
 * does not check that the filters fit together. Applying the filters is left to the code that
 * reads them.
 */
package com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

import java.util.ArrayList;
import java.util.Date;

/**
 * Filter of the operations to export. Null or empty values leave that filter out.
 */
public class FinanceOperationExportRequest {

    /**
     * Both type flags start false. How each combination of the two flags is read is decided by the
     * code that uses them.
     */
    private boolean isIncome;
    private boolean isExpense;
    private Long categoryId;
    /**
     * The list is kept by reference, so later changes to the caller's list change this filter too.
     */
    private ArrayList<Long> accountsIds;
    /**
     * No check that dateFrom comes before dateTo, or that amountFrom is at most amountTo.
     */
    private Date dateFrom;
    private Date dateTo;
    private Amount amountFrom;
    private Amount amountTo;

    public boolean isIncome() {
        return isIncome;
    }

    public void setIncome(boolean income) {
        isIncome = income;
    }

    public boolean isExpense() {
        return isExpense;
    }

    public void setExpense(boolean expense) {
        isExpense = expense;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<Long> getAccountsIds() {
        return accountsIds;
    }

    public void setAccountsIds(ArrayList<Long> accountsIds) {
        this.accountsIds = accountsIds;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Amount getAmountFrom() {
        return amountFrom;
    }

    public void setAmountFrom(Amount amountFrom) {
        this.amountFrom = amountFrom;
    }

    public Amount getAmountTo() {
        return amountTo;
    }

    public void setAmountTo(Amount amountTo) {
        this.amountTo = amountTo;
    }
}
