/*
 * Carries one transfer between two accounts for sync messages: its title, amount, note and date,
 * plus string identifiers linking it to a category, a source account, a target account and the
 * operation on each side. Each identifier getter returns its stored value lowercased, or null when
 * it is unset. The setters store values exactly as given, so lowercasing happens on every read,
 * not on write.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

public class TransferSyncData extends BaseSyncData {

    private String title;
    /**
     * A boxed Long, so the amount may be null when it was never set; nothing here checks its sign
     * or range.
     */
    private Long amount;
    private String note;
    private Date operationDate;

    private String categoryIdentifier;
    private String sourceAccountIdentifier;
    private String targetAccountIdentifier;
    private String sourceOperationIdentifier;
    private String targetOperationIdentifier;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCategoryIdentifier() {
        // For example, a value set as "AB12-CD" comes back as "ab12-cd". toLowerCase without
        // arguments uses the default locale, so some letters can lowercase differently depending
        // on the device locale.
        return this.categoryIdentifier != null ? this.categoryIdentifier.toLowerCase() : null;
    }

    public void setCategoryIdentifier(String categoryIdentifier) {
        this.categoryIdentifier = categoryIdentifier;
    }

    public String getSourceAccountIdentifier() {
        return sourceAccountIdentifier != null ? this.sourceAccountIdentifier.toLowerCase() : null;
    }

    public void setSourceAccountIdentifier(String sourceAccountIdentifier) {
        this.sourceAccountIdentifier = sourceAccountIdentifier;
    }

    public String getTargetAccountIdentifier() {
        return this.targetAccountIdentifier != null ? this.targetAccountIdentifier.toLowerCase() : null;
    }

    public void setTargetAccountIdentifier(String targetAccountIdentifier) {
        this.targetAccountIdentifier = targetAccountIdentifier;
    }

    public String getSourceOperationIdentifier() {
        return this.sourceOperationIdentifier != null ? this.sourceOperationIdentifier.toLowerCase() : null;
    }

    public void setSourceOperationIdentifier(String sourceOperationIdentifier) {
        this.sourceOperationIdentifier = sourceOperationIdentifier;
    }

    public String getTargetOperationIdentifier() {
        return this.targetOperationIdentifier != null ? this.targetOperationIdentifier.toLowerCase() : null;
    }

    public void setTargetOperationIdentifier(String targetOperationIdentifier) {
        this.targetOperationIdentifier = targetOperationIdentifier;
    }
}
