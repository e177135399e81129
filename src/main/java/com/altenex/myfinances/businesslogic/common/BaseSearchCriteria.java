package com.altenex.myfinances.businesslogic.common;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;
import java.util.Date;

/**
 * A date range shared by the search filters; a null bound leaves that side open.
 */
public class BaseSearchCriteria implements Serializable {

    private Date dateFrom;
    private Date dateTo;

    public BaseSearchCriteria() {
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * Fails when both dates are set and the start comes after the end.
     */
    public OperationResult validate() {
        // after() is strict, so equal dates pass, and an open bound never fails.
        if (dateFrom != null && dateTo != null && dateFrom.after(dateTo)) {
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.filter_date_from_after_date_to));
        }
        return OperationResult.success();
    }
}
