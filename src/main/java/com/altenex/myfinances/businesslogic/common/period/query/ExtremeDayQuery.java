/*
 * Queries the earliest or latest day, up to today, on which an operation with a nonzero amount
 * appears in the account context view, and returns it as a Date. The enum chooses MIN or MAX in
 * BuildQuery. parseCursor turns the single day string into a Date and falls back to the current
 * time when no day comes back.
 */
package com.altenex.myfinances.businesslogic.common.period.query;

import android.database.Cursor;
import android.util.Log;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class ExtremeDayQuery extends BaseQuery<Date> {
    public enum ExtremeType
    {
        MAXIMUM(0),
        MINIMUM(1);

        private final int value;
        private ExtremeType(int value)
        {
            this.value = value;
        }
    }

    private  ExtremeType extremeType;

    public ExtremeDayQuery(ExtremeType type)
    {
        this.extremeType = type;
    }

    @Override
    protected String BuildQuery() {
        // The join keeps only operations that are present in the account context view; when
        // nothing matches, MIN or MAX returns NULL and so does strftime.
        return  "SELECT " +
                "      strftime('%Y-%m-%d', " + (this.extremeType == ExtremeType.MINIMUM ? "MIN" : "MAX") + "(IFNULL(o.OperationDate,'now'))) as day " +
                "FROM " +
                "      FinanceOperation AS o " +
                " INNER JOIN FinanceOperationInAccountContextV  " +
                "  ON      FinanceOperationInAccountContextV._ID = o._ID " +
                "WHERE o.OperationDate <= '" + DateUtils.getDateString(DateUtils.currentDate()) + "'" +
                " AND o.Amount <> 0";
    }

    @Override
    protected Date parseCursor(Cursor result) {
        Log.i("RM first period", new StringBuffer().append(result.getCount()).toString());

        result.moveToFirst();
        while( !result.isAfterLast() ) {
            // Appending a null String to a StringBuffer yields the text "null", so this branch
            // catches a NULL day column and returns now instead of parsing it.
            if(( new StringBuffer().append(result.getString(result.getColumnIndexOrThrow("day"))).toString().equals("null")))
            {
                return new Date();
            }
            else {
                return DateUtils.parseFromDateString(result.getString(result.getColumnIndexOrThrow("day")));
            }
        }
        // Reached only when the cursor has no rows.
        return new Date();
    }
}
