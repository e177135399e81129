/*
 * Loads a single account by primary key with all its columns and its current balance. BuildQuery
 * selects twelve columns in a fixed order and parseCursor reads them back by position, so the two
 * lists must change together.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class AccountByIdQuery extends BaseQuery<Account>
{
    private long id;

    public AccountByIdQuery(long id)
    {
        this.id = id;
    }

    @Override
    protected String BuildQuery()
    {
        // The balance comes from the AccountBalanceV view through a correlated sub-select, not
        // from a stored Account column.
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
                "account.UpdateDate, " +
                "account.Identifier " +
                "from Account account " +
                "where account._id = " + this.id;

        return query;
    }

    @Override
    protected Account parseCursor(Cursor cursor)
    {
        Account result = new Account();

        // When no row matches, an empty Account is returned instead of null. Its balance and other
        // fields are never set, so getBalanceAsLong on it would throw.
        if (cursor.getCount() == 0)
            return result;

        cursor.moveToFirst();

        result.setId(cursor.getLong(0));
        result.setName(cursor.getString(1));
        // Position 2 is the Balance sub-select. setBalance wraps the long in a new Amount.
        result.setBalance(cursor.getLong(2));
        result.setAmountOpen(cursor.getLong(3));
        result.setDateOpen(DateUtils.parseFromDateString(cursor.getString(4)));
        // Flags are stored as integers (AccountDefaultQuery matches IsDefault = 1) and are
        // converted by BooleanUtils.parseFromInt.
        result.setDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
        result.setChecked(BooleanUtils.parseFromInt(cursor.getInt(6)));
        result.setActive(BooleanUtils.parseFromInt(cursor.getInt(7)));
        result.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(8)));
        result.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(9)));
        result.setUpdateDate(DateUtils.parseFromDateTimeString(cursor.getString(10)));
        result.setIdentifier(cursor.getString(11));

        return result;
    }
}
