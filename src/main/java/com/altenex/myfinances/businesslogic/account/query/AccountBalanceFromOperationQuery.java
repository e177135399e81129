/*
 * Computes a net amount over operations joined to FinanceOperationInAccountContextV, optionally
 * bounded by an inclusive date range. BuildQuery assembles the SQL, and parseCursor reads the
 * single aggregate value into an Amount.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountBalanceOperationCriteria;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class AccountBalanceFromOperationQuery extends BaseQuery<Amount>
{
    private AccountBalanceOperationCriteria criteria;

    public AccountBalanceFromOperationQuery(AccountBalanceOperationCriteria criteria)
    {
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery()
    {
        // Any operation whose Type is not Income counts as negative. For example, an income of 500
        // and an expense of 200 sum to 300.
        String query = "select SUM( CASE WHEN financeOperation.Type = " + FinanceOperationType.Income.getValue() +
                " THEN financeOperation.Amount ELSE -financeOperation.Amount END) from FinanceOperation financeOperation " +
                "INNER JOIN FinanceOperationInAccountContextV    ON     " +
                " FinanceOperationInAccountContextV._ID = financeOperation._ID " +
                " WHERE 1=1";

        // The WHERE 1=1 base lets each optional bound be appended with a leading "and" whether or
        // not the other bound is present.
        if (criteria.getDateFrom() != null)
        {
            // Both bounds are inclusive and compare OperationDate with the text produced by
            // DateUtils.getDateString.
            query+= " and financeOperation.OperationDate >= '"+DateUtils.getDateString(criteria.getDateFrom())+ "'" ;
        }


        if (criteria.getDateTo() != null)
        {
            query+= " and financeOperation.OperationDate <= '"+DateUtils.getDateString(criteria.getDateTo())+ "'" ;
        }

        return query;
    }

    @Override
    protected Amount parseCursor(Cursor cursor)
    {
        int index = 0;
        Long value = 0L;
        cursor.moveToFirst();

        value = cursor.getLong(index);

        return new Amount(value);
    }
}
