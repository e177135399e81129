/*
 * Entity for a money transfer between two accounts, carrying the linked source and target
 * operation ids and the account names for display. Its setters for ids ignore the value 0, so a 0
 * read from storage leaves account ids null and operation ids at their default of 0.
 * toTransferSaveParameters copies the stored fields into the object TransferSaveCommand writes;
 * that command maps null ids back to 0. Search matches on the title only.
 */
package com.altenex.myfinances.businesslogic.transfer.entities;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.ISeachrable;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.common.entity.BaseEntity;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.Date;

public class Transfer extends BaseEntity implements ISeachrable {
    private String title;
    private Amount amount;
    /**
     * Boxed so that "no account" can be null; it stays null until a non-zero id is set.
     */
    private Long sourceAccountId;
    private Long targetAccountId;
    private Date operationDate;
    /**
     * The account names are display values; toTransferSaveParameters does not copy them.
     */
    private String sourceAccountName;
    private String targetAccountName;
    /**
     * Primitive, so "no operation" is the default 0 rather than null.
     */
    private long sourceOperationId;
    private long targetOperationId;
    private String note;

    public String getTitle() {
        return title;
    }

    public Amount getAmount() {
        return amount;
    }

    public Long getSourceAccountId() {
        return sourceAccountId;
    }

    public Long getTargetAccountId() {
        return targetAccountId;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    public String getTargetAccountName() {
        return targetAccountName;
    }

    public void setTargetAccountName(String targetAccountName) {
        this.targetAccountName = targetAccountName;
    }

    public String getSourceAccountName() {
        return sourceAccountName;
    }

    public void setSourceAccountName(String sourceAccountName) {
        this.sourceAccountName = sourceAccountName;
    }

    public long getSourceOperationId() {
        return sourceOperationId;
    }

    public long getTargetOperationId() {
        return targetOperationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Passing 0 leaves the field unchanged. The argument is unboxed through equals, so a null
     * argument throws NullPointerException.
     */
    public void setSourceAccountId(Long sourceAccountId) {
        if (sourceAccountId.equals(0L))
            return;
        this.sourceAccountId = sourceAccountId;
    }

    public void setTargetAccountId(Long targetAccountId) {
        if (targetAccountId.equals(0L))
            return;
        this.targetAccountId = targetAccountId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }

    /**
     * Ignoring 0 keeps the field at its default of 0, so loading and saving a transfer with no
     * linked operation round-trips as 0.
     */
    public void setSourceOperationId(Long sourceOperationId) {
        if (sourceOperationId.equals(0L))
            return;
        this.sourceOperationId = sourceOperationId;
    }

    public void setTargetOperationId(Long targetOperationId) {
        if (targetOperationId.equals(0L))
            return;
        this.targetOperationId = targetOperationId;
    }

    /**
     * Copies the id and stored fields but not the account names. Null account ids pass through,
     * and TransferSaveCommand writes them as 0.
     */
    public TransferSaveParameters toTransferSaveParameters() {
        TransferSaveParameters sp = new TransferSaveParameters();
        sp.setId(this.getId());
        sp.setTitle(this.title);
        sp.setAmount(this.amount);
        sp.setSourceAccountId(this.sourceAccountId);
        sp.setTargetAccountId(this.targetAccountId);
        sp.setNote(this.note);
        sp.setOperationDate(this.operationDate);
        sp.setSourceOperationId(this.sourceOperationId);
        sp.setTargetOperationId(this.targetOperationId);
        return sp;
    }

    /**
     * Only the title is compared, through StringUtils.isMatch; the note and account names are not
     * searched.
     */
    @Override
    public boolean isMatch(String searchText) {
        if (StringUtils.isMatch(this.getTitle(), searchText))
                return true;

        return false;
    }
}
