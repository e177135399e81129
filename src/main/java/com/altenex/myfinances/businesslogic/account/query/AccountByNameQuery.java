/*
 * Finds an account by name without regard to case and returns null when none matches. The name is
 * lower-cased, trimmed and apostrophe-escaped before it is quoted into the SQL, while the stored
 * name is lowered by LOWER. The columns match AccountByIdQuery minus Identifier, so the returned
 * Account has no identifier set.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.SqlUtils;

public class AccountByNameQuery extends BaseQuery<Account>
{
    private String name;

    public AccountByNameQuery(String name)
    {
        this.name = name;
    }

    @Override
    protected String BuildQuery()
    {
        // A null name throws NullPointerException here. Spaces around the argument are trimmed but
        // the stored Name is not, so a stored " Cash" does not match "Cash".
        String query = "select " +
                "account._id, " +
                "account.Name, " +
                "(select balance from AccountBalanceV where AccountId = account._id) as Balance, " +
                "account.AmountOpen, " +
                "account.DateOpen, " +
                "account.IsDefault, " +
                "account.IsChecked, " +
                "account.IsActive, " +
                "account.DeactivationDate, " +
                "account.CreateDate, " +
                "account.UpdateDate " +
                "from Account account " +
                "where LOWER(account.Name) = '" + SqlUtils.prepareForApostrophe(this.name.toLowerCase().trim()) + "'";

        return query;
    }

    @Override
    protected Account parseCursor(Cursor cursor)
    {
        // Unlike AccountByIdQuery, a missing account yields null, so callers must check before
        // use.
        if (cursor.getCount() == 0)
            return null;

        Account result = new Account();
        // When several names differ only in case, the first row returned is used, because the
        // query has no order by.
        cursor.moveToFirst();

        result.setId(cursor.getLong(0));
        result.setName(cursor.getString(1));
        result.setBalance(cursor.getLong(2));
        result.setAmountOpen(cursor.getLong(3));
        result.setDateOpen(DateUtils.parseFromDateString(cursor.getString(4)));
        result.setDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
        result.setChecked(BooleanUtils.parseFromInt(cursor.getInt(6)));
        result.setActive(BooleanUtils.parseFromInt(cursor.getInt(7)));
        result.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(8)));
        result.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(9)));
        result.setUpdateDate(DateUtils.parseFromDateTimeString(cursor.getString(10)));
        return result;
    }
}
