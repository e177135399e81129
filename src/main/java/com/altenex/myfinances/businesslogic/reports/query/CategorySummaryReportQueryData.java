/*
 * Holds one raw category total from the summary query and turns it into chart data.
 * isParentCategory separates top-level rows from child rows by the null parent id, and
 * toReportData hands the name, amount and color on to CategorySummaryReportData.
 */
package com.altenex.myfinances.businesslogic.reports.query;

import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;

/**
 * One category row of the category summary query, not rolled up into its parent. The parent id is
 * null for a top-level category.
 */
public class CategorySummaryReportQueryData {
    private Long categoryId;
    private String categoryName;
    private int categoryColor;
    private Long parentCategoryId;
    /**
     * Boxed but set only through a primitive setter, so it stays null until setAmount is called.
     */
    private Long amount;

    public CategorySummaryReportQueryData() {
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

    public Long getParentCategoryId() {
        return this.parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public Long getAmount() {
        return this.amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public boolean isParentCategory() {
        // Child rows carry their parent's id, so only a null id marks a top-level row.
        return this.parentCategoryId == null;
    }

    /**
     * The amount stays raw, in hundredths.
     */
    public CategorySummaryReportData toReportData() {
        // The Long is unboxed before the float cast, so setAmount must have been called; float
        // also keeps about seven significant digits, so 123456789 hundredths becomes 123456792.
        return new CategorySummaryReportData(this.categoryName, (float) this.amount, this.categoryColor);
    }
}
