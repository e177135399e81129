/*
 * Holds the fields shared by one-off, repeated, occurrence and template operations: title, amount,
 * category details, type, account, date, note and tags. Subclasses fix the repeated flag through
 * the constructor. The operation data is turned into a save parameter object, and a text filter is
 * matched against title, category name and tags.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.ISeachrable;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.common.entity.BaseEntity;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;

public class OperationBase extends BaseEntity implements ISeachrable {

    /**
     * The repeated flag has no setter, so it is fixed for the object's lifetime by whichever
     * subclass constructs it.
     */
    public OperationBase(boolean repeated){
        this.isRepeated = repeated;
    }

    protected String title;
    public String getTitle() { return title; }

    protected Amount amount;
    public Amount getAmount() { return amount; }

    protected String categoryName;
    public String getCategoryName() { return categoryName; }

    protected Integer categoryColor;
    /**
     * When no category color is stored, it falls back to the theme grey resource, so callers
     * always get a non-null color.
     */
    public Integer getCategoryColor() {
        return categoryColor != null
                ? categoryColor
                : MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.base_theme_color_grey);
    }

    protected String note;
    public String getNote() { return note; }

    protected FinanceOperationType type;
    public FinanceOperationType getType() { return type; }

    protected Long accountId;
    public Long getAccountId() { return accountId; }

    protected Long categoryId;
    public Long getCategoryId() { return categoryId; }

    /**
     * Yields the first character uppercased, for example "food" gives "F". Null or empty names
     * give "".
     */
    public String getCategoryLetter() {
        if (categoryName == null || categoryName.isEmpty()){
            return "";
        }

        return categoryName.substring(0, 1).toUpperCase();
    }

    public void setTitle(String title) { this.title = title; }
    /**
     * Wraps the raw Long in a new Amount; getAmount returns that wrapper, not the Long.
     */
    public void setAmount(Long amount) { this.amount = new Amount(amount); }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setCategoryColor(Integer categoryColor) {this.categoryColor = categoryColor; }
    public void setNote(String note) { this.note = note; }
    public void setType(FinanceOperationType type) { this.type = type; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }

    protected Date operationDate;
    public Date getOperationDate() { return operationDate; }
    public void setOperationDate(Date operationDate) { this.operationDate = operationDate; }

    private boolean isRepeated;
    public boolean isRepeated() { return isRepeated; }

    protected String tags;
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }

    /**
     * Copies the persistable fields into a new parameter object. The category name and color, the
     * repeated flag and the id are not included. The same Amount instance is passed on rather than
     * a copy.
     */
    public FinanceOperationSaveParameters toFinanceOperationSaveParameters(){

        FinanceOperationSaveParameters parameters = new FinanceOperationSaveParameters();

        parameters.setTitle(this.title);
        parameters.setAmount(this.amount);
        parameters.setNote(this.note);
        parameters.setType(this.type);
        parameters.setAccountId(this.accountId);
        parameters.setCategoryId(this.categoryId);
        parameters.setOperationDate(this.operationDate);
        parameters.setTags(this.tags);

        return parameters;
    }

    /**
     * Checks title, then category name, then tags, and returns true on the first field that
     * matches the filter; the note is never searched.
     */
    @Override
    public boolean isMatch(String filtering) {

        if (StringUtils.isMatch(getTitle(), filtering)){
            return true;
        }

        if (StringUtils.isMatch(getCategoryName(), filtering)){
            return true;
        }

        if (StringUtils.isMatch(getTags(), filtering)){
            return true;
        }

        return false;
    }

}
