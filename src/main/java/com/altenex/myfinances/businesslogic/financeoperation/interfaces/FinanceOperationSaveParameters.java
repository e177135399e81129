/*
 * Collects the input for saving one finance operation, checks it and converts it into the template
 * or repeated variants. Callers fill the fields through setters, then call validate, which returns
 * the first failing rule as an OperationResult with a localized message. After that they may
 * derive TemplateSaveParameters or RepeatedSaveParameters; these are subclasses, so the derived
 * objects reuse this validation. A null id marks a record that is not stored yet. The class is
 * Serializable, so every non-transient field type must be serializable for the object to be
 * written out.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;
import java.util.Date;

public class FinanceOperationSaveParameters implements Serializable {
    /**
     * Null for an operation that has not been stored yet; isNew depends on this.
     */
    private Long id;
    private String title;
    private Long categoryId;
    private Long accountId;
    private Amount amount;
    private FinanceOperationType type;
    private String note;
    private Date operationDate;
    private boolean saveAsTemplate;
    /**
     * validate reads saveAsRepeated to decide whether a frequency is required; saveAsTemplate is
     * not checked anywhere in this class.
     */
    private boolean saveAsRepeated;
    /**
     * Required by validate whenever saveAsRepeated is true, and copied into the repeated variant.
     */
    private FinanceOperationRepeatedFrequency repeatedFrequency;
    /**
     * Optional end of the repetition; RepeatedSaveParameters.validate rejects it when it falls
     * before operationDate.
     */
    private Date repeatedEndDate;
    /**
     * Not copied by toTemplateParameters or by toRepeatedParameters.
     */
    private Long repeatedOperationId;
    /**
     * The identifier is copied into neither variant, while tags are copied into both.
     */
    private String identifier;
    private String tags;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public boolean isSaveAsTemplate() {
        return saveAsTemplate;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public FinanceOperationType getType() {
        return type;
    }

    public void setType(FinanceOperationType type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }

    public void setSaveAsTemplate(boolean saveAsTemplate) {
        this.saveAsTemplate = saveAsTemplate;
    }

    public boolean isSaveAsRepeated() {
        return saveAsRepeated;
    }

    public void setSaveAsRepeated(boolean saveAsRepeated) {
        this.saveAsRepeated = saveAsRepeated;
    }

    public void setRepeatedFrequency(FinanceOperationRepeatedFrequency repeatedFrequency) {
        this.repeatedFrequency = repeatedFrequency;
    }

    public FinanceOperationRepeatedFrequency getRepeatedFrequency() {
        return repeatedFrequency;
    }

    public void setRepeatedEndDate(Date repeatedEndDate) {
        this.repeatedEndDate = repeatedEndDate;
    }

    public Date getRepeatedEndDate() {
        return repeatedEndDate;
    }

    public Long getRepeatedOperationId() {
        return repeatedOperationId;
    }

    public void setRepeatedOperationId(Long repeatedOperationId) {
        this.repeatedOperationId = repeatedOperationId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Derived from id alone, so clearing id makes a stored operation report itself as new again.
     */
    public boolean isNew() {
        return this.id == null;
    }

    /**
     * The checks run in a fixed order and only the first failure is returned. For example, an
     * empty title with the title setting on, together with an empty amount, yields only the title
     * message. Messages are looked up through the MyFinancesApp instance, so validate needs that
     * instance to exist.
     */
    public OperationResult validate(){
        // An empty title passes when the SettingsManager title setting is off. The next check
        // dereferences amount, so amount must be set before validate runs.
        if(StringUtils.isNullOrEmpty(this.title) && SettingsManager.getOperationTitleRequired())
            return OperationResult.failed(
                    MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.operation_save_title_cannot_be_empty));
        else if(this.amount.isEmpty())
            return OperationResult.failed(
                    MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.operation_save_amount_cannot_be_equal_zero));
        else if(this.saveAsRepeated && this.repeatedFrequency == null)
            return OperationResult.failed(
                    MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.operation_save_as_repeated_frequency_cannot_be_empty));

        // Reached only when none of the three checks failed.
        return OperationResult.success();

    }

    /**
     * Builds a fresh TemplateSaveParameters from the descriptive fields. When generateId is false
     * the id is not copied, so the result's id stays null and its isNew() returns true. When
     * generateId is true the current id is kept. The date, repetition settings, flags and
     * identifier are left out.
     */
    public TemplateSaveParameters toTemplateParameters(boolean generateId){
        TemplateSaveParameters result = new TemplateSaveParameters();
        if(generateId) result.setId(this.id);
        result.setTitle(this.title);
        result.setAmount(this.amount);
        result.setNote(this.note);
        result.setType(this.type);
        result.setAccountId(this.accountId);
        result.setCategoryId(this.categoryId);
        result.setTags(this.tags);
        return result;
    }

    /**
     * Follows the same pattern as toTemplateParameters, but also copies operationDate, frequency
     * and end date, which RepeatedSaveParameters.validate and calculateNextExecutionDate read. The
     * saveAs flags, identifier and repeatedOperationId are not copied, so saveAsRepeated is false
     * on the result.
     */
    public RepeatedSaveParameters toRepeatedParameters(boolean generateId){
        RepeatedSaveParameters result = new RepeatedSaveParameters();
        if(generateId) result.setId(this.id);
        result.setTitle(this.title);
        result.setAmount(this.amount);
        result.setNote(this.note);
        result.setType(this.type);
        result.setAccountId(this.accountId);
        result.setCategoryId(this.categoryId);
        result.setOperationDate(this.operationDate);
        result.setRepeatedFrequency(this.repeatedFrequency);
        result.setRepeatedEndDate(this.repeatedEndDate);
        result.setTags(this.tags);
        return result;
    }
}
