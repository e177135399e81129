/*
 * Holds the fields of a category for a save, whether new or edited. isNew tests the boxed id for
 * null to choose between insert and update, and validate must pass first, requiring a name that is
 * not blank. Most fields are plain values with no checks, so callers keep them consistent, for
 * example a special type number that matches SpecialCategoryType.
 */
package com.altenex.myfinances.businesslogic.category.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;

/**
 * Input for saving a category. A null id marks a new category, a null parent a top-level one.
 * specialCategoryType is the SpecialCategoryType value, null for an ordinary category.
 */
public class CategorySaveParameters implements Serializable {

    private Long id;
    private String name;
    /**
     * Boxed, so it stays null until a color is set.
     */
    private Integer colorValue;
    private Long parentCategoryId;
    /**
     * Takes the number from SpecialCategoryType.getValue, for example 2 for BalanceAdjustment; the
     * enum itself is not used here, so any Integer can be set.
     */
    private Integer specialCategoryType;
    private boolean isDefault;
    /**
     * True by default, so a category is saved as active unless setActive(false) is called.
     */
    private boolean isActive = true;
    /**
     * Income and expense are separate flags, both starting false; nothing here stops both or
     * neither being set.
     */
    private boolean isIncome;
    private boolean isExpense;
    private String identifier;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getColorValue() {
        return colorValue;
    }

    public void setColorValue(Integer colorValue) {
        this.colorValue = colorValue;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public Integer getSpecialCategoryType() {
        return specialCategoryType;
    }

    public void setSpecialCategoryType(Integer specialCategoryType) {
        this.specialCategoryType = specialCategoryType;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isIncome() {
        return isIncome;
    }

    public void setIsIncome(boolean isIncome) {
        this.isIncome = isIncome;
    }

    public void setIsExpense(boolean isExpense) {
        this.isExpense = isExpense;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isNew() {
        return id == null;
    }

    public OperationResult validate() {
        // Whitespace-only names such as "  " fail like a null one; the stored name keeps its
        // spaces.
        if (name == null || name.trim().isEmpty()) {
            // The message comes from the app's string resources, so the application instance must
            // exist.
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.category_save_name_cannot_be_empty));
        }
        return OperationResult.success();
    }
}
