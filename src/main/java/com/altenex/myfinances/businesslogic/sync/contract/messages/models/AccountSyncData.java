/*
 * Carries one account's state for sync messages, in addition to the fields inherited from
 * BaseSyncData. It is a plain mutable holder with a no-argument constructor, so it can be built
 * empty and then filled one setter at a time.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

import java.util.Date;

public class AccountSyncData extends BaseSyncData {

    private String name;
    /**
     * The opening amount is a boxed Long, so it stays null until it is set.
     */
    private Long amountOpen;
    private Date dateOpen;
    private boolean isActive;
    private Date deactivationDate;

    public AccountSyncData() {

    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getAmountOpen() {
        return amountOpen;
    }

    public void setAmountOpen(Long amountOpen) {
        this.amountOpen = amountOpen;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The setter is named setIsActive while the getter is isActive.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Date getDeactivationDate() {
        return deactivationDate;
    }

    public void setDeactivationDate(Date deactivationDate) {
        this.deactivationDate = deactivationDate;
    }
}
