/*
 * Loads every account, with no filter, as a list of AccountSyncData payloads. BuildQuery selects
 * the same nine columns in the same order as SyncAccountByIdQuery, and parseCursor repeats its
 * index-by-index mapping for each row. The two classes must therefore change together.
 */
package com.altenex.myfinances.businesslogic.sync.query.accounts;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncAccountSearchQuery extends BaseQuery<ArrayList<AccountSyncData>> {
    @Override
    protected ArrayList<AccountSyncData> parseCursor(Cursor c) {
        ArrayList<AccountSyncData> accounts = new ArrayList<>();

        // With no rows, the cursor is already after-last, so an empty list comes back, never null.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            AccountSyncData data = new AccountSyncData();

            data.setEntityId(c.getLong(0));
            data.setName(c.getString(1));
            data.setAmountOpen(c.getLong(2));
            data.setDateOpen(DateUtils.parseFromDateString(c.getString(3)));
            data.setIsActive(BooleanUtils.parseFromInt(c.getInt(4)));
            data.setDeactivationDate(DateUtils.parseFromDateString(c.getString(5)));
            data.setCreateDate(DateUtils.parseAsDateTimeString(c.getString(6)));
            data.setUpdateDate(DateUtils.parseAsDateTimeString(c.getString(7)));
            data.setIdentifier(c.getString(8));

            accounts.add(data);
            // Each row gets a new payload object; advancing the cursor is what ends the loop.
            c.moveToNext();
        }

        return accounts;
    }

    @Override
    protected String BuildQuery() {
        // There is no order by clause, so SQLite returns the rows in no guaranteed order.
        return "select account._id, account.Name, account.AmountOpen, account.DateOpen, account.IsActive, account.DeactivationDate, account.CreateDate, account.UpdateDate, account.Identifier" +
                " from Account account";
    }
}
