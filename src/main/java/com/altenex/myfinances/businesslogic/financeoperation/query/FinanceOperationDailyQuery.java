/*
 * Tells whether any operation in a non-special category was created today, by comparing the day
 * part of CreateDate with the current date as formatted by DateUtils.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

/**
 * Query qe kontrollon nese eshte krijuar sot ndonje operacion financiar
 * jashte kategorive speciale
 */
public class FinanceOperationDailyQuery extends BaseQuery<Boolean> {

    @Override
    protected String BuildQuery() {

        // strftime reduces CreateDate to year-month-day, so a stored value that carries a time of
        // day can still match. It matches only if getDateString yields that same year-month-day
        // form.
        return "SELECT 1 from " +
                "FinanceOperation fo " +
                "join " +
                "Category category" +
                " on category._id = fo.CategoryId" +
                " where strftime('%Y-%m-%d', fo.CreateDate)" +
                "='" + DateUtils.getDateString(DateUtils.currentDate()) + "'" +
                " and category.IsSpecial = 0" +
                " limit 1";
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        return cursor.getCount() > 0;
    }
}
