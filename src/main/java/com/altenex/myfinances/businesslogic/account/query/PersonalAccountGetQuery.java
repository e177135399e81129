/*
 * Loads into an Account the single account whose Identifier equals a fixed literal, together with
 * its balance. The query text takes no input, so every call fetches the same row.
 */
package com.altenex.myfinances.businesslogic.account.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class PersonalAccountGetQuery extends BaseQuery<Account> {

    @Override
    protected String BuildQuery() {
        // Balance is not a column of Account: a correlated subquery reads it from AccountBalanceV
        // for the row's _id. The column order here fixes the indexes that parseCursor reads.
        String query = "select " +
                "account._id, " +
                "account.[Name], " +
                "(select [balance] from [AccountBalanceV] where [AccountId] = account._id) as Balance, " +
                "account.[AmountOpen], " +
                "account.[DateOpen], " +
                "account.[IsDefault], " +
                "account.[IsChecked], " +
                "account.[IsActive], " +
                "account.[DeactivationDate], " +
                "account.[CreateDate], " +
                "account.[UpdateDate], " +
                "account.[Identifier] " +
                "from [Account] account " +
                "where account.[Identifier] = '7163CB3E-EC9B-4FB2-9738-791560DE98DB'";

        return query;

    }

    @Override
    protected Account parseCursor(Cursor cursor) {

        Account account = new Account();
        // With no matching row the caller gets a blank Account rather than null, so its id and
        // fields keep their defaults.
        if (cursor.getCount() ==0) {
            return account;
        }

        cursor.moveToFirst();

        account.setId(cursor.getLong(0));
        account.setName(cursor.getString(1));
        account.setBalance(cursor.getLong(2));
        account.setAmountOpen(cursor.getLong(3));
        // Open and deactivation dates go through the date parser, while the create and update
        // stamps go through the date-time parser.
        account.setDateOpen(DateUtils.parseFromDateString(cursor.getString(4)));
        account.setDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
        account.setChecked(BooleanUtils.parseFromInt(cursor.getInt(6)));
        account.setActive(BooleanUtils.parseFromInt(cursor.getInt(7)));
        account.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(8)));
        account.setCreateDate(DateUtils.parseFromDateTimeString(cursor.getString(9)));
        account.setUpdateDate(DateUtils.parseFromDateTimeString(cursor.getString(10)));
        account.setIdentifier(cursor.getString(11));

        return account;
    }

}
