/*
 * Counts finance operations that have a non-zero amount and a matching category row, and
 * parseCursor returns that single count.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

/**
 * Query qe perdoret per dhenjen e numrit te gjithsejt te operacioneve ne app
 */
public class FinanceOperationCountQuery extends BaseQuery<Integer> {
    @Override
    protected Integer parseCursor(Cursor cursor) {
        // An aggregate count always yields exactly one row, holding 0 when nothing matches, so
        // moving to the first row without checking is sufficient.
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    @Override
    protected String BuildQuery() {
        return "SELECT count(financeOperation._ID" +
                ") from " +
                "FinanceOperation financeOperation " +
                "join " +
                "Category category" +
                " on category._ID = financeOperation.CategoryId" +
                " where financeOperation.Amount <> 0";
    }
}
