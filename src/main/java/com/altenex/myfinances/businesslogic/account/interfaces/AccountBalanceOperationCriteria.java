package com.altenex.myfinances.businesslogic.account.interfaces;

import java.util.Date;

/**
 * Date range of the operations summed into an account balance; a null bound is open.
 */
public class AccountBalanceOperationCriteria {

    private Date dateFrom;
    private Date dateTo;

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    /**
     * This is the only bound with a setter; dateFrom stays null here, so the range is open at its
     * start.
     */
    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }
}
