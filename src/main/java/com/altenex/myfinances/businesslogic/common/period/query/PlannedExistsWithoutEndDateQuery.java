/*
 * Checks whether at least one repeated operation has no end date, fetching a single ID because
 * only existence matters.
 */
package com.altenex.myfinances.businesslogic.common.period.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class PlannedExistsWithoutEndDateQuery extends BaseQuery<Boolean>{
    @Override
    protected Boolean parseCursor(Cursor result) {
        // Any returned row means an open-ended repeat exists.
        return result.getCount() > 0;
    }

    @Override
    protected String BuildQuery() {
        return  "SELECT financeOperationRepeated._ID " +
                "from FinanceOperationRepeated financeOperationRepeated " +
                "where financeOperationRepeated.EndDate is null " +
                "limit 1";
    }
}
