/*
 * Reports whether more than one account is marked active by counting the rows that a select of
 * active account ids returns.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class AtLeastActiveAccountQuery extends BaseQuery<Boolean> {

    @Override
    protected String BuildQuery() {
        String query = "select account._id from [Account] account where account.[IsActive] = 1";
        return query;
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // One active row gives false, and two or more give true.
        boolean atLeast = (cursor.getCount() > 1);
        return atLeast;
    }
}
