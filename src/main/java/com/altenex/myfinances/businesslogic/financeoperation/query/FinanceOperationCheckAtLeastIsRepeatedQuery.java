/*
 * Reports whether at least one operation in a list of ids belongs to a repeated series, that is,
 * has a non-null FinanceOperationRepeatedId. The ids are joined with commas into an IN list, and
 * limit 1 stops at the first match because only existence is needed.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * Query qe perdoret per te gjetur nje operacion financiar qe eshte i perseritur nga listta
 * e operacioneve te dhena si request
 */
public class FinanceOperationCheckAtLeastIsRepeatedQuery extends BaseQuery<Boolean> {

    private ArrayList<Long> financeOperationIds;

    public FinanceOperationCheckAtLeastIsRepeatedQuery(ArrayList<Long> financeOperationIds) {
        this.financeOperationIds = financeOperationIds;
    }

    @Override
    protected String BuildQuery() {

        return "select financeOperation._ID" +
                " from "
                + "FinanceOperation financeOperation "

                + "where financeOperation._ID "
                + "in(" + StringUtils.join(financeOperationIds, ",") + ")"
                + " and financeOperation.FinanceOperationRepeatedId is not null"
                + " limit" + " 1";
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // Any row, of which limit 1 allows at most one, means true.
        return cursor.getCount() > 0;
    }
}
