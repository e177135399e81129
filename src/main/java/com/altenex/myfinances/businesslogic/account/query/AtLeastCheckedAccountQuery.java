/*
 * Reports whether more than one account is checked by counting the rows that a select of checked
 * account ids returns.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class AtLeastCheckedAccountQuery extends BaseQuery<Boolean> {

    @Override
    protected String BuildQuery() {
        String query = "select account._id from [Account] account where account.[IsChecked] = 1";
        return query;
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // One checked row gives false, and two or more give true.
        boolean atLeast = (cursor.getCount() > 1);
        return atLeast;
    }
}
