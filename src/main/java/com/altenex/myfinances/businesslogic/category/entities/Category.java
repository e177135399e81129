package com.altenex.myfinances.businesslogic.category.entities;

import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.ISeachrable;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.entity.BaseEntity;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.Date;

/**
 * Represents category.
 */
public class Category extends BaseEntity implements ISeachrable {

    /**
     * Name of category.
     */
    protected String name;

    /**
     * Color value for category.
     */
    protected int colorValue;

    /**
     * Is active.
     */
    protected Boolean isActive;

    /**
     * Name of parent category.
     */
    protected String parentName = "";

    /**
     * Date of deactivation.
     */
    protected Date deactivationDate;

    /**
     * Parent category id.
     */
    protected Long parentCategoryId;

    /**
     * Default flag.
     */
    protected Boolean isDefault;

    /**
     * Is special category.
     */
    protected boolean isSpecial;

    /**
     * Type of special category.
     */
    protected SpecialCategoryType specialCategoryType;

    /**
     * Defines which type of operation category represents.
     */
    protected FinanceOperationType categoryOperationType;

    /**
     * Indicates if category is favorite.
     */
    protected boolean isFavorite;

    /**
     * Parent category identifier.
     */
    protected String parentCategoryIdentifier;


    /**
     * Initializes a new instance of {@link Category} class.
     */
    public Category() {
    }

    /**
     * Initializes a new instance of {@link Category} class.
     *
     * @param categoryId Category id to load data for.
     */
    public Category(long categoryId) {
        // Loads every field from the service, except id, which comes from the argument.
        this.id = categoryId;
        Category c = new CategoryService().getById(categoryId);
        this.name = c.getName();
        this.colorValue = c.getColorValue();
        this.isActive = c.getIsActive();
        this.isDefault = c.getIsDefault();
        this.deactivationDate = c.getDeactivationDate();
        this.identifier = c.getIdentifier();
        this.parentCategoryId = c.getParentCategoryId();
        this.isSpecial = c.isSpecial();
        this.specialCategoryType = c.getSpecialCategoryType();
        this.categoryOperationType = c.getCategoryOperationType();
        this.isFavorite = c.isFavorite();
        this.parentCategoryIdentifier = c.getParentCategoryIdentifier();
        this.parentName = c.getParentName();
    }

    /**
     * Initializes a new instance of {@link Category} class.
     *
     * @param clone Instance of category to clone.
     */
    public Category(Category clone) {
        this.id = clone.getId();
        this.name = clone.getName();
        this.colorValue = clone.getColorValue();
        this.isActive = clone.getIsActive();
        this.isDefault = clone.getIsDefault();
        this.deactivationDate = clone.getDeactivationDate();
        this.identifier = clone.getIdentifier();
        this.parentCategoryId = clone.getParentCategoryId();
        this.isSpecial = clone.isSpecial();
        this.specialCategoryType = clone.getSpecialCategoryType();
        this.categoryOperationType = clone.getCategoryOperationType();
        this.isFavorite = clone.isFavorite();
        this.parentCategoryIdentifier = clone.getParentCategoryIdentifier();
        this.parentName = clone.getParentName();
    }

    /**
     * Gets name of category.
     *
     * @return Name of category.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of category.
     *
     * @param name Name of category.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets category color value.
     *
     * @param categoryColorValue Category color value to set.
     */
    public void setColorValue(int categoryColorValue) {
        this.colorValue = categoryColorValue;
    }

    /**
     * Gets category color value.
     *
     * @return Category color value.
     */
    public int getColorValue() {
        return this.colorValue;
    }

    /**
     * Gets is active.
     *
     * @return True if category is active. False otherwise.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Sets is active.
     *
     * @param isActive True if category is active. False otherwise.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Gets name of parent category.
     *
     * @return Name of parent category.
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * Sets parent category name.
     *
     * @param parentName Parent category name.
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Gets date of deactivation.
     *
     * @return Date of deactivation.
     */
    public Date getDeactivationDate() {
        return deactivationDate;
    }

    /**
     * Sets deactivation date.
     *
     * @param deactivationDate Deactivation date to set.
     */
    public void setDeactivationDate(Date deactivationDate) {
        this.deactivationDate = deactivationDate;
    }

    /**
     * Gets first letter of category name.
     *
     * @return First letter of category name.
     */
    public String getLetter() {
        // Default categories show no letter. A name of only spaces passes the length check, and
        // substring fails after trim.
        if (name.length() == 0 || this.isDefault) {
            return "";
        } else {
            return name.trim().substring(0, 1).toUpperCase();
        }
    }

    /**
     * Gets parent category id.
     *
     * @return Parent category id.
     */
    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    /**
     * Sets parent category id.
     *
     * @param parentCategoryId Parent category id.
     */
    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    /**
     * Gets value that indicates if category is default.
     *
     * @return True if category is default. False otherwise.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Sets value that indicates if category is default.
     *
     * @param isDefault True if category is default. False otherwise.
     */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Gets value that indicates if category is parent category.
     *
     * @return True if category is parent category. False otherwise.
     */
    public boolean isParent() {
        // Only categories with no parent id count as parents.
        return this.parentCategoryId == null;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public SpecialCategoryType getSpecialCategoryType() {
        return specialCategoryType;
    }

    public void setSpecialCategoryType(SpecialCategoryType specialCategoryType) {
        this.specialCategoryType = specialCategoryType;
    }

    public FinanceOperationType getCategoryOperationType() {
        return categoryOperationType;
    }

    public void setCategoryOperationType(FinanceOperationType categoryOperationType) {
        this.categoryOperationType = categoryOperationType;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getParentCategoryIdentifier() {
        return parentCategoryIdentifier;
    }

    public void setParentCategoryIdentifier(String parentCategoryIdentifier) {
        this.parentCategoryIdentifier = parentCategoryIdentifier;
    }

    /**
     * Matches the phrase against the name or the parent's name, so subcategories are found by
     * their parent.
     */
    @Override
    public boolean isMatch(String phrase) {

        if (StringUtils.isMatch(this.getName(), phrase)) {
            return true;
        }

        return StringUtils.isMatch(this.getParentName(), phrase);
    }

    /**
     * Unsaved categories with id 0 are never equal, except to themselves.
     */
    @Override
    public boolean equals(Object obj) {
        // Check for null.
        if (obj == null) {
            return false;
        }

        // Check for the same class.
        if (!(obj instanceof Category)) {
            return false;
        }

        // Check for reference equality.
        if (obj == this) {
            return true;
        }

        // If id is not defined return false.
        return this.getId() != 0
                && this.getId() == ((Category) obj).getId();

    }
}
