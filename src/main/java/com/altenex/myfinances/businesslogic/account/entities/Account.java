/*
 * Holds one account's stored fields plus computed balances, as filled in by the account queries.
 * The setters for the opening amount and the balance take a raw Long and wrap it in a new Amount.
 * The monthly balance is set as a ready Amount.
 */
package com.altenex.myfinances.businesslogic.account.entities;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.entity.BaseEntity;

import java.util.Date;

public class Account extends BaseEntity
{
    private String name;
    private Amount amountOpen;
    /**
     * Computed rather than stored: AccountByIdQuery reads it from the AccountBalanceV view, and
     * AccountSearchQuery derives it from operation sums.
     */
    private Amount balance;
    /**
     * Stays null unless a caller sets it. AccountSearchQuery sets it only when the criteria ask
     * for a monthly balance.
     */
    private Amount monthlyBalance;
    private Date dateOpen;
    private boolean isDefault;
    private boolean isChecked;
    private boolean isActive;
    /**
     * Null while the account is active. AccountActiveCommand writes a date only on deactivation.
     */
    private Date deactivationDate;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public Amount getAmountOpen()
    {
        return amountOpen;
    }

    public void setAmountOpen(Long amountOpen)
    {
        this.amountOpen = new Amount(amountOpen);
    }

    public Amount getBalance()
    {
        return balance;
    }

    public void setBalance(Long balance)
    {
        this.balance = new Amount(balance);
    }

    public Date getDateOpen()
    {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen)
    {
        this.dateOpen = dateOpen;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setDefault(boolean aDefault)
    {
        isDefault = aDefault;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean active)
    {
        isActive = active;
    }

    public Date getDeactivationDate() {
        return deactivationDate;
    }

    public void setDeactivationDate(Date deactivationDate) {
        this.deactivationDate = deactivationDate;
    }

    /**
     * Throws NullPointerException when no balance was set. This happens, for example, with the
     * Account returned by AccountDefaultQuery, which fills only the id and name.
     */
    public Long getBalanceAsLong()
    {
        return this.balance.getValue();
    }

    public Amount getMonthlyBalance()
    {
        return monthlyBalance;
    }

    public void setMonthlyBalance(Amount monthlyBalance)
    {
        this.monthlyBalance = monthlyBalance;
    }

}
