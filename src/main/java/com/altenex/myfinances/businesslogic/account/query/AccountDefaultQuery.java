/*
 * Fetches the account flagged IsDefault = 1, returning only its id and name, or null when no
 * account is the default.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.common.query.BaseQuery;

public class AccountDefaultQuery extends BaseQuery<Account>
{
    @Override
    protected Account parseCursor(Cursor cursor)
    {
        if (cursor.getCount() == 0)
            return null;

        Account result = new Account();
        cursor.moveToFirst();

        // Only the id and name are filled, so the balance and other fields stay unset. If several
        // rows are flagged, the first row returned is used.
        result.setId(cursor.getLong(0));
        result.setName(cursor.getString(1));
        return result;
    }

    @Override
    protected String BuildQuery()
    {
        String query = "select account._id , account.Name " +
                "from Account account " +
                "where account.IsDefault = 1";

        return query;
    }
}
