package com.altenex.myfinances.businesslogic.reports.query;

import java.util.Date;

/**
 * One row of the category in time query: a day, a top-level category and the sum of its
 * operations on that day (in hundredths).
 */
public class CategoryInTimeReportQueryData {
    private Date date;
    /**
     * A boxed field with a primitive setter: it is null only until set and is never set back to
     * null. The value is in hundredths, so 1250 stands for 12.50.
     */
    private Long amount;
    /**
     * The same holds here: null only until setCategoryId is called.
     */
    private Long categoryId;
    private String categoryName;
    private int categoryColor;

    public CategoryInTimeReportQueryData() {
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getAmount() {
        return this.amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryColor() {
        return this.categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }
}
