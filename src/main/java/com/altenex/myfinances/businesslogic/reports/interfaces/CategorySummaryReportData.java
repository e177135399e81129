/*
 * A node in the category summary report tree. It holds a category name, color and float value,
 * optional child categories and an isOther flag. Adding a child also adds the child's value to
 * this node. A parent's value is therefore its own value plus each child's value as it was when
 * that child was added.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import java.util.ArrayList;

public class CategorySummaryReportData {
    private String categoryName;
    private float value;
    private int color;
    private boolean isOther;
    private ArrayList<CategorySummaryReportData> childCategories;

    /**
     * The no-argument form leaves the name null, the value at 0 and isOther false. childCategories
     * stays null until the first child is added.
     */
    public CategorySummaryReportData() {
    }

    public CategorySummaryReportData(String categoryName, float value, int color) {
        this.categoryName = categoryName;
        this.value = value;
        this.color = color;
        this.isOther = false;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public float getValue() {
        return this.value;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Returns null, not an empty list, until a child is added, so test with hasChildren first.
     */
    public ArrayList<CategorySummaryReportData> getChildCategories() {
        return childCategories;
    }

    /**
     * The child's value is added once, at this moment, so later changes to the child do not reach
     * the parent. For example, a parent of 10 given a child of 4 becomes 14.
     */
    public void addChildCategory(CategorySummaryReportData categorySummaryReportData) {
        if (childCategories == null) {
            childCategories = new ArrayList<>();
        }

        childCategories.add(categorySummaryReportData);
        addAmount(categorySummaryReportData.getValue());
    }

    public void addAmount(float amount) {
        this.value += amount;
    }

    /**
     * Only strictly positive totals count, so a value of 0 or a negative value reports no values.
     */
    public boolean hasValues() {
        return value > 0;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setIsOther(boolean isOther) {
        this.isOther = isOther;
    }

    public boolean hasChildren() {
        return this.childCategories != null && this.childCategories.size() > 0;
    }
}
