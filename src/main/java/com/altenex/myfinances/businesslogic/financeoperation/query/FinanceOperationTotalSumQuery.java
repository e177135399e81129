/*
 * Computes the running net of all operations dated up to and including today, counting income as
 * positive and other types as negative, and only for operations listed in
 * FinanceOperationInAccountContextV. It works like the monthly sum query except that there is no
 * lower date bound.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

/**
 * Query qe kthen totalin e te dhenave te FinanceOperation nga ajo dite ne te meparshme
 */
public class FinanceOperationTotalSumQuery extends BaseQuery<Amount> {

    @Override
    protected String BuildQuery() {

        Date now = DateUtils.currentDate();

        // The inner join with the view drops every operation outside the account context, and the
        // <= today bound leaves out future-dated operations.
        return "select SUM( CASE WHEN " +
                "financeOperation.Type = " + FinanceOperationType.Income.getValue() +
                " THEN financeOperation.Amount ELSE -financeOperation.Amount END) " +
                "from " +
                "FinanceOperation financeOperation " +
                "join " +
                "FinanceOperationInAccountContextV context" +
                " on context._id = financeOperation._id" +
                " where " +
                "financeOperation.OperationDate <= '" + DateUtils.getDateString(now) + "'";
    }

    @Override
    protected Amount parseCursor(Cursor cursor) {
        cursor.moveToFirst();
        return new Amount(cursor.getLong(0));
    }
}
