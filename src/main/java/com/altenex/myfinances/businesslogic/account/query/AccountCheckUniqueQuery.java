/*
 * Tells whether an account name is still free. It uses the same case-insensitive, trimmed,
 * apostrophe-escaped comparison as AccountByNameQuery.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountCheckUniqueRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.SqlUtils;

public class AccountCheckUniqueQuery extends BaseQuery<Boolean>
{
    private AccountCheckUniqueRequest request;

    public AccountCheckUniqueQuery(AccountCheckUniqueRequest request)
    {
        this.request = request;
    }

    @Override
    protected String BuildQuery()
    {
        String query = "select account._id " +
                "from Account account " +
                "where LOWER(account.Name) = '" + SqlUtils.prepareForApostrophe(this.request.getAccountName().toLowerCase().trim()) + "'";

        return query;
    }

    @Override
    protected Boolean parseCursor(Cursor cursor)
    {
        // Only the row count is read. True means no account has that name, and any existing row
        // makes it false, including the row of an account being renamed.
        return cursor.getCount() == 0;
    }
}
