/*
 * A plain data holder that carries an operation's fields through sync, with one getter and one
 * setter per field. Setters store values exactly as given. The three identifier getters return a
 * lower-cased form, so an identifier set in any case reads back the same.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

/**
 * Sync payload for a finance operation or a template. Account, category and repeated operation
 * are referenced by identifier; financeOperationType is the FinanceOperationType value and
 * amount is in hundredths.
 */
public class OperationSyncData extends BaseSyncData {

    private String title;
    /**
     * A primitive int, so a payload whose type was never set reads as 0.
     */
    private int financeOperationType;
    /**
     * A boxed Long, so it can be null when no amount was set; 1250 stands for 12.50.
     */
    private Long amount;
    private String note;
    private Date operationDate;
    private String accountIdentifier;
    private String categoryIdentifier;
    private String financeOperationRepeatedIdentifier;
    /**
     * All tags are held in one string; nothing here splits or checks it.
     */
    private String tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFinanceOperationType() {
        return financeOperationType;
    }

    public void setFinanceOperationType(int financeOperationType) {
        this.financeOperationType = financeOperationType;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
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

    public String getAccountIdentifier() {
        // The value is lower-cased on every read, not when it is stored. For example, "Ab-C1" set
        // here reads back as "ab-c1", and null stays null. toLowerCase() without arguments uses
        // the default locale.
        return this.accountIdentifier != null ? this.accountIdentifier.toLowerCase() : null;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public String getCategoryIdentifier() {
        // Same rule as the account identifier: lower-cased on read, with null passed through.
        return this.categoryIdentifier != null ? this.categoryIdentifier.toLowerCase() : null;
    }

    public void setCategoryIdentifier(String categoryIdentifier) {
        this.categoryIdentifier = categoryIdentifier;
    }

    public String getFinanceOperationRepeatedIdentifier() {
        // Same rule as the account identifier: lower-cased on read, with null passed through.
        return this.financeOperationRepeatedIdentifier != null ? this.financeOperationRepeatedIdentifier.toLowerCase() : null;
    }

    public void setFinanceOperationRepeatedIdentifier(String financeOperationRepeatedIdentifier) {
        this.financeOperationRepeatedIdentifier = financeOperationRepeatedIdentifier;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
