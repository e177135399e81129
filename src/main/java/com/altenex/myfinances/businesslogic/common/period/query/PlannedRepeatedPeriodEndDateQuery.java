/*
 * Returns the latest end date among repeated operations, capped at the planning horizon, with a
 * missing end date read as today.
 */
package com.altenex.myfinances.businesslogic.common.period.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class PlannedRepeatedPeriodEndDateQuery extends BaseQuery<Date>{
    @Override
    protected String BuildQuery() {
        // With two arguments SQLite's MIN is the scalar minimum, so an end date beyond the horizon
        // becomes the horizon date itself.
        return "SELECT strftime('%Y-%m-%d', MIN(MAX(IFNULL(financeOperationRepeated.EndDate,'now')),'" + DateUtils.getDateString(DateUtils.getDateForMonths(SettingsManager.getPlannedOperationsFutureMonths())) + "')) " +
                "FROM FinanceOperationRepeated financeOperationRepeated";
    }

    @Override
    protected Date parseCursor(Cursor result) {
        // With no row the result is null.
        if (result.getCount() == 0)
            return null;

        result.moveToFirst();
        return DateUtils.parseFromDateString(result.getString(0));
    }
}
