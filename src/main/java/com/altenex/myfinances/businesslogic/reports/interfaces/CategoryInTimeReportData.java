/*
 * One category's cell in the category-over-time report: its name, color and a running Amount that
 * addAmount fills from query rows.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.reports.query.CategoryInTimeReportQueryData;

public class CategoryInTimeReportData {
    private String categoryName;
    private Amount amount;
    private int color;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public Amount getAmount() {
        return this.amount;
    }

    /**
     * A cell that has had no rows added yet has a null amount and reads as 0L.
     */
    public Long getAmountAsValue() {
        return this.amount == null ? 0L : this.amount.getValue();
    }

    public int getColor() {
        return this.color;
    }

    /**
     * The first row creates the Amount, and later rows are added into that same object.
     */
    public void addAmount(CategoryInTimeReportQueryData queryData) {
        if (this.amount == null) {
            this.amount = new Amount(queryData.getAmount());
        } else {
            this.amount.add(new Amount(queryData.getAmount()));
        }
    }

    /**
     * Makes a new object with the same name and color. The Amount reference is shared with this
     * object, not duplicated.
     */
    public CategoryInTimeReportData copyAsNew() {
        CategoryInTimeReportData data = new CategoryInTimeReportData();
        data.setCategoryName(this.categoryName);
        data.setAmount(this.amount);
        data.setColor(this.color);
        return data;
    }

    /**
     * A null amount and an Amount that reports empty both count as empty.
     */
    public boolean isEmpty() {
        return this.amount == null || this.amount.isEmpty();
    }
}
