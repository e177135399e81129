/*
 * Filter options read by AccountSearchQuery: whether inactive accounts are listed and whether
 * month-to-date balances are computed.
 */
package com.altenex.myfinances.businesslogic.account.interfaces;

import java.io.Serializable;

public class AccountSearchCriteria implements Serializable
{
    /**
     * Defaults to true, so a fresh criteria object also lists inactive accounts.
     * AccountSearchQuery adds IsActive = 1 only when this is false.
     */
    private boolean showClosed = true;
    private boolean showClosedIsVisible;
    private boolean showMonthlyBalance;

    public boolean isShowClosed()
    {
        return showClosed;
    }

    public void setShowClosed(boolean showClosed)
    {
        this.showClosed = showClosed;
    }

    public boolean isShowClosedIsVisible() {
        return showClosedIsVisible;
    }

    public boolean isShowMonthlyBalance() {
        return showMonthlyBalance;
    }

    public void setShowMonthlyBalance(boolean showMonthlyBalance) {
        this.showMonthlyBalance = showMonthlyBalance;
    }

    public void setShowClosedIsVisible(boolean showClosedIsVisible) {
        this.showClosedIsVisible = showClosedIsVisible;
    }
}
