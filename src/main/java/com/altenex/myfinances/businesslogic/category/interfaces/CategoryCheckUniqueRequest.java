package com.altenex.myfinances.businesslogic.category.interfaces;

/**
 * Name to check among the active categories of one parent level; the edited category itself is
 * left out of the check.
 */
public class CategoryCheckUniqueRequest {

    private String name;
    /**
     * Null checks the name among top-level categories.
     */
    private Long parentCategoryId;
    /**
     * Null for a new category, so no category is left out of the check.
     */
    private Long editedCategoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public Long getEditedCategoryId() {
        return editedCategoryId;
    }

    public void setEditedCategoryId(Long editedCategoryId) {
        this.editedCategoryId = editedCategoryId;
    }
}
