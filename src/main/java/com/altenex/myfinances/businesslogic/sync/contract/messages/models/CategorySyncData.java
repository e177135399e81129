/*
 * Carries a category's fields in a sync message, adding to the shared sync payload its name,
 * color, flags, deactivation date, parent reference and two type numbers. The field names are the
 * JSON keys, so renaming a field changes the wire format. The parent identifier is lower-cased on
 * read in the same way as the entity identifier in the base class.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

/**
 * Sync payload for a category. The parent is referenced by its identifier (null or empty for a
 * top-level category); operationType is the FinanceOperationType value and specialCategoryType
 * is null for an ordinary category.
 */
public class CategorySyncData extends BaseSyncData {

    private String name;
    private int color;
    private boolean isActive;
    private boolean isDefault;
    /**
     * When written with the shared Gson, a null deactivation date is left out of the JSON, since
     * nulls are not serialized.
     */
    private Date deactivationDate;
    private String parentCategoryIdentifier;
    /**
     * A primitive, so a message without this key reads as 0.
     */
    private int operationType;
    /**
     * Boxed so an ordinary category sends no value, while a special one sends 0, 1 or 2 as in
     * SpecialCategoryType.
     */
    private Integer specialCategoryType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Named getIsActive rather than isActive; Gson reads the fields directly, so the JSON key
     * stays isActive.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Date getDeactivationDate() {
        return deactivationDate;
    }

    public void setDeactivationDate(Date deactivationDate) {
        this.deactivationDate = deactivationDate;
    }

    public String getParentCategoryIdentifier() {
        // Only the returned value is lower-cased; the field keeps its case, and Gson writes the
        // field as stored.
        return this.parentCategoryIdentifier != null ? this.parentCategoryIdentifier.toLowerCase() : null;
    }

    public void setParentCategoryIdentifier(String parentCategoryIdentifier) {
        this.parentCategoryIdentifier = parentCategoryIdentifier;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Integer getSpecialCategoryType() {
        return specialCategoryType;
    }

    public void setSpecialCategoryType(Integer specialCategoryType) {
        this.specialCategoryType = specialCategoryType;
    }
}
