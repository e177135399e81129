/*
 * Holds the values of one imported operation that ImportDuplicateQuery compares with stored
 * operations. The constructor sets all fields, and the class only reads them after that.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

import java.util.Date;

public class ImportDuplicateRequest {

    private String title;
    private Amount amount;
    private String categoryName;
    private String parentCategoryName;
    private String note;
    private String accountName;
    private Date operationDate;

    /**
     * The parameter order (category, note, parentCategory) differs from the field order. Callers
     * must pass the category name before the note and the parent category name after it.
     */
    public ImportDuplicateRequest(String title, Amount amount, String category, String note,
                                  String parentCategory, String accountName, Date date) {
        this.title = title;
        this.amount = amount;
        this.note = note;
        this.categoryName = category;
        this.parentCategoryName = parentCategory;
        this.accountName = accountName;
        this.operationDate = date;
    }

    public String getTitle() {
        return title;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public String getNote() {
        return note;
    }

    public String getAccountName() {
        return accountName;
    }

    public Date getOperationDate() {
        return operationDate;
    }
}
