/*
 * Finds the latest operation date that does not pass the planning horizon and returns it as a
 * Date. The horizon is the date DateUtils.getDateForMonths gives for the future-month count from
 * SettingsManager.
 */
package com.altenex.myfinances.businesslogic.common.period.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class PlannedOperationEndDateQuery extends BaseQuery<Date>{

    @Override
    protected String BuildQuery() {
        return "SELECT strftime('%Y-%m-%d', MAX(IFNULL(financeOperation.OperationDate,'now'))) " +
                "FROM FinanceOperation financeOperation " +
                "WHERE financeOperation.OperationDate <= '" + DateUtils.getDateString(DateUtils.getDateForMonths(SettingsManager.getPlannedOperationsFutureMonths())) + "'";
    }

    @Override
    protected Date parseCursor(Cursor result) {
        // With no row the result is null, which PeriodRepeatedService passes on to DateUtils.max.
        if (result.getCount() == 0)
            return null;

        result.moveToFirst();
        return DateUtils.parseFromDateString(result.getString(0));
    }
}
