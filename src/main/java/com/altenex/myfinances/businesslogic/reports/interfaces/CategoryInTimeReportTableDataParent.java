/*
 * Groups the per-period rows of one category for an expandable table. The same children list is
 * exposed as typed rows for filling and through ParentListItem for the adapter, and getAmount
 * totals those rows anew on every call.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One expandable category row of the category in time table; its children are the per-period
 * amounts.
 */
public class CategoryInTimeReportTableDataParent implements ParentListItem {
    private String categoryName;
    private int color;
    private List<CategoryInTimeReportTableData> children;

    public CategoryInTimeReportTableDataParent() {
        // Created empty so the adapter sees no children and getAmount returns a fresh Amount with
        // nothing added.
        this.children = new ArrayList<>();
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<CategoryInTimeReportTableData> getChildren() {
        // Returns the live list, not a copy; rows added to it also appear through getChildItemList
        // and in later totals.
        return this.children;
    }

    /**
     * A new Amount with the sum of the children's amounts.
     */
    public Amount getAmount() {
        Amount sum = new Amount();
        for (CategoryInTimeReportTableData child : this.children) {
            // Recomputed on each call, so rows added after an earlier call are included.
            sum.add(child.getAmount());
        }
        return sum;
    }

    @Override
    public List<?> getChildItemList() {
        return this.children;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every category row starts collapsed.
        return false;
    }
}
