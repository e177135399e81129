/*
 * Holds the filters that CategorySearchQuery turns into WHERE conditions, where a null id or a
 * false flag changes the SQL it builds. The boolean fields start false, so a fresh instance with
 * nothing set keeps inactive, special and default categories out. The ids and the operation type
 * start null and then add no condition.
 */
package com.altenex.myfinances.businesslogic.category.interfaces;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

public class CategorySearchCriteria {
    /**
     * When set, the search adds an id-not-equal condition, so this one category is left out of the
     * results.
     */
    private Long excludedCategoryId;
    /**
     * When set, only direct children of this category are returned; null adds no parent filter.
     */
    private Long parentCategoryId;
    /**
     * True restricts the search to rows whose parent id is NULL, that is, top-level categories.
     */
    private boolean onlyMainCategories;
    private boolean showDefaultCategory;
    private FinanceOperationType categoryOperationType;
    private boolean onlyFavorite;
    /**
     * When false (the default), the search keeps only IsActive = 1 rows.
     */
    private boolean showNotActive;
    /**
     * When false (the default), rows with IsSpecial = 1 are left out.
     */
    private boolean showSpecial;

    public Long getExcludedCategoryId() {
        return excludedCategoryId;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setExcludedCategoryId(Long excludedCategoryId) {
        this.excludedCategoryId = excludedCategoryId;
    }

    public boolean isOnlyMainCategories() {
        return onlyMainCategories;
    }

    public void setOnlyMainCategories(boolean onlyMainCategories) {
        this.onlyMainCategories = onlyMainCategories;
    }

    public boolean isShowDefaultCategory() {
        return showDefaultCategory;
    }

    public void setShowDefaultCategory(boolean showDefaultCategory) {
        this.showDefaultCategory = showDefaultCategory;
    }

    public FinanceOperationType getCategoryOperationType() {
        return categoryOperationType;
    }

    public void setCategoryOperationType(FinanceOperationType categoryOperationType) {
        this.categoryOperationType = categoryOperationType;
    }

    public boolean isOnlyFavorite() {
        return onlyFavorite;
    }

    public void setOnlyFavorite(boolean onlyFavorite) {
        this.onlyFavorite = onlyFavorite;
    }

    public boolean isShowNotActive() {
        return showNotActive;
    }

    public void setShowNotActive(boolean showNotActive) {
        this.showNotActive = showNotActive;
    }

    public boolean isShowSpecial() {
        return showSpecial;
    }

    public void setShowSpecial(boolean showSpecial) {
        this.showSpecial = showSpecial;
    }
}
