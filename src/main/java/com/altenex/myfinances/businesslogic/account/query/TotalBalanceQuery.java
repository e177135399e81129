/*
 * Computes the net balance over operations that the join to the account context view lets through,
 * counting income as positive and every other type as negative, up to today.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class TotalBalanceQuery extends BaseQuery<Amount> {

    @Override
    protected String BuildQuery() {

        // For example, an income of 500 and an expense of 200, both dated on or before today, give
        // 300. Operations whose OperationDate text sorts after today's date string are left out.
        String query = "select SUM( CASE WHEN financeOperation.[Type] = " + FinanceOperationType.Income.getValue() + " THEN financeOperation.[Amount] ELSE -financeOperation.[Amount] END) " +
                "from [FinanceOperation] financeOperation " +
                "join [FinanceOperationInAccountContextV] context on context._id = financeOperation._id " +
                "where financeOperation.[OperationDate] <= '" + DateUtils.getDateString(new Date()) +"'";

        return query;
    }

    @Override
    protected Amount parseCursor(Cursor cursor) {
        Long balance = 0L;
        cursor.moveToFirst();
        balance = cursor.getLong(0);

        return new Amount(balance);
    }
}
