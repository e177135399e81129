/*
 * Carries the input for saving one transfer. isNew tells a new transfer from an edit by whether id
 * is null. validate applies the checks in a fixed order and returns the first failure. Its error
 * messages come from string resources of the running application instance, so validation needs
 * that instance to exist.
 */
package com.altenex.myfinances.businesslogic.transfer.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;
import java.util.Date;

/**
 * Input for saving a transfer between two accounts. A null id marks a new transfer; the source
 * and target operation ids point at the expense and income operations the transfer made.
 */
public class TransferSaveParameters implements Serializable {

    /**
     * A boxed Long, because null is what isNew treats as a new transfer.
     */
    private Long id;
    private String title;
    /**
     * validate calls amount.isEmpty() without a null check, so the amount must be set before
     * validating.
     */
    private Amount amount;
    private String note;
    private Date operationDate;
    /**
     * Category and operation ids are not checked by validate.
     */
    private Long categoryId;
    private Long sourceAccountId;
    private Long targetAccountId;
    private Long sourceOperationId;
    private Long targetOperationId;
    private String identifier;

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

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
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

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSourceAccountId() {
        return sourceAccountId;
    }

    public void setSourceAccountId(Long sourceAccountId) {
        this.sourceAccountId = sourceAccountId;
    }

    public Long getTargetAccountId() {
        return targetAccountId;
    }

    public void setTargetAccountId(Long targetAccountId) {
        this.targetAccountId = targetAccountId;
    }

    public Long getSourceOperationId() {
        return sourceOperationId;
    }

    public void setSourceOperationId(Long sourceOperationId) {
        this.sourceOperationId = sourceOperationId;
    }

    public Long getTargetOperationId() {
        return targetOperationId;
    }

    public void setTargetOperationId(Long targetOperationId) {
        this.targetOperationId = targetOperationId;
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

    /**
     * Both accounts must be chosen and differ, and the amount must not be zero.
     */
    public OperationResult validate() {
        // The null check comes first, so the equals call below never runs on a null source
        // account.
        if (sourceAccountId == null || targetAccountId == null) {
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.transfer_save_account_cannot_be_empty));
        }
        // equals compares the boxed values. == would compare references, which fails for equal ids
        // outside the small cached range, such as 1000. For example, source 3 and target 3 fails
        // here. Source 3 and target 5 moves on to the amount check.
        if (sourceAccountId.equals(targetAccountId)) {
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.transfer_save_same_account));
        }
        if (amount.isEmpty()) {
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.operation_save_amount_cannot_be_equal_zero));
        }
        // Reached only when both accounts are set and different and the amount is not empty.
        return OperationResult.success();
    }
}
