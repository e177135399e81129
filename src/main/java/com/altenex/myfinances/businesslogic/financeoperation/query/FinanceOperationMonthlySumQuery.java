/*
 * Computes the net amount of operations dated from the first day of the current month up to today,
 * counting income as positive and every other type as negative, and only for operations present in
 * FinanceOperationInAccountContextV.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

/**
 * Query qe kthen totalin mujor nga i pari i muajit te tanishem deri sot
 */
public class FinanceOperationMonthlySumQuery extends BaseQuery<Amount> {

    @Override
    protected String BuildQuery() {

        // Both bounds come from the same currentDate value, so the range cannot straddle a day
        // change between two separate calls.
        Date now = DateUtils.currentDate();
        Date firstDayOfMonth = DateUtils.getMonthFirstDay(now);

        // An income of 500 and an expense of 200 give 500 - 200 = 300.
        return "select SUM( CASE WHEN " +
                "financeOperation.Type = " + FinanceOperationType.Income.getValue() +
                " THEN financeOperation.Amount ELSE -financeOperation.Amount END) " +
                "from " +
                "FinanceOperation financeOperation " +
                "join " +
                "FinanceOperationInAccountContextV context" +
                " on context._id = financeOperation._id" +
                " where " +
                "financeOperation.OperationDate >= '" + DateUtils.getDateString(firstDayOfMonth) + "' and " +
                "financeOperation.OperationDate <= '" + DateUtils.getDateString(now) + "'";
    }

    @Override
    protected Amount parseCursor(Cursor cursor) {
        cursor.moveToFirst();
        return new Amount(cursor.getLong(0));
    }
}
