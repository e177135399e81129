/*
 * Answers whether an operation generated from a given repeated operation already exists on a given
 * date. BuildQuery places the request's repeated id and the date, formatted by
 * DateUtils.getDateString, into the SQL text, and parseCursor treats any returned row as a yes.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationAsRepeatedCheckExistsRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

/**
 * Query qe kontrollon nese ekziston tashme nje operacion i krijuar
 * nga nje operacion i perseritur ne daten e dhene
 */
public class FinanceOperationAsRepeatedCheckExistsQuery extends BaseQuery<Boolean> {

    private FinanceOperationAsRepeatedCheckExistsRequest request;

    public FinanceOperationAsRepeatedCheckExistsQuery(FinanceOperationAsRepeatedCheckExistsRequest request) {
        this.request = request;
    }

    @Override
    protected String BuildQuery() {

        // The date is compared with a quoted string, so a row matches only when its stored
        // OperationDate equals the formatted text exactly.
        return "select financeOperation._ID from " +
                "FinanceOperation financeOperation " +
                "where financeOperation.FinanceOperationRepeatedId = "
                + request.getFinanceOperationRepeatedId() +
                " and financeOperation.OperationDate = '"
                + DateUtils.getDateString(request.getOperationDate()) + "'";
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        return cursor.getCount() > 0;
    }
}
