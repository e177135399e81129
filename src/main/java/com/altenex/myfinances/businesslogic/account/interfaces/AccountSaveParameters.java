/*
 * Holds the editable fields of an account for a save, either built empty and filled by setters or
 * copied from an existing Account. isNew decides between insert and update by testing the boxed
 * id, and validate must pass before the save, requiring a name that is not blank and taking its
 * failure text from the app's string resources.
 */
package com.altenex.myfinances.businesslogic.account.interfaces;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;
import java.util.Date;

/**
 * Input for saving an account. A null id marks a new account; a new account is active unless
 * set otherwise.
 */
public class AccountSaveParameters implements Serializable {

    private Long id;
    private String name;
    /**
     * Starts as a new Amount rather than null, so a new account has an opening amount object
     * before one is set.
     */
    private Amount amountOpen = new Amount();
    private Date dateOpen;
    /**
     * Only the no-argument path keeps this default; the copy constructor overwrites it with the
     * account's own flag.
     */
    private boolean isActive = true;
    private String identifier;

    public AccountSaveParameters() {
    }

    /**
     * Copies an existing account, so saving updates it.
     */
    public AccountSaveParameters(Account account) {
        this.id = account.getId();
        this.name = account.getName();
        // Keeps whatever object getAmountOpen returns; this constructor makes no copy of its own.
        this.amountOpen = account.getAmountOpen();
        this.dateOpen = account.getDateOpen();
        this.isActive = account.isActive();
        this.identifier = account.getIdentifier();
    }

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

    public Amount getAmountOpen() {
        return amountOpen;
    }

    public void setAmountOpen(Amount amountOpen) {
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

    public void setActive(boolean active) {
        isActive = active;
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
        // A name of only spaces, such as "   ", trims to empty and fails like a null one; the
        // stored name itself is never trimmed here.
        if (name == null || name.trim().isEmpty()) {
            // The message is looked up through the application instance, so validate needs that
            // instance to exist.
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_save_name_cannot_be_empty));
        }
        return OperationResult.success();
    }
}
