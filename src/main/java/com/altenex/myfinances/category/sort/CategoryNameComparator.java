/*
 * Orders categories by name, handing the string comparison and its direction to SimpleCompare with
 * the mode fixed at construction.
 */
package com.altenex.myfinances.category.sort;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.common.comparators.SimpleCompare;

import java.util.Comparator;

public class CategoryNameComparator implements Comparator<Category> {
    private ComparatorMode comparatorMode;

    public CategoryNameComparator(ComparatorMode comparatorMode) {
        this.comparatorMode = comparatorMode;
    }

    @Override
    public int compare(Category category, Category category2) {
        // Both categories must be non-null, because getName is called on each of them before the
        // comparison.
        return SimpleCompare.compareStrings(category.getName(), category2.getName(), this.comparatorMode);
    }
}
