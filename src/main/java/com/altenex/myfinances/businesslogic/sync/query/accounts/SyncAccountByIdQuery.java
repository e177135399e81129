/*
 * Reads one account row by its _id and copies it into an AccountSyncData payload, or returns null
 * when the id has no row. BuildQuery selects nine columns in a fixed order, and parseCursor reads
 * them back by index in that order.
 */
package com.altenex.myfinances.businesslogic.sync.query.accounts;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncAccountByIdQuery extends BaseQuery<AccountSyncData> {
    private long id;

    public SyncAccountByIdQuery(long id) {
        this.id = id;
    }

    @Override
    protected String BuildQuery() {
        return "select account._id, account.Name, account.AmountOpen, account.DateOpen, account.IsActive, account.DeactivationDate, account.CreateDate, account.UpdateDate, account.Identifier" +
                " from Account account" +
                " where account._id = " + id;
    }

    @Override
    protected AccountSyncData parseCursor(Cursor c) {
        // An unknown id yields null rather than an empty payload.
        if (c.getCount() == 0)
            return null;

        AccountSyncData data = new AccountSyncData();

        // Only the first row is read, so any further rows in the cursor are ignored.
        c.moveToFirst();

        data.setEntityId(c.getLong(0));
        data.setName(c.getString(1));
        data.setAmountOpen(c.getLong(2));
        // DateOpen and DeactivationDate go through the date-only parser, while CreateDate and
        // UpdateDate use the date-time parser.
        data.setDateOpen(DateUtils.parseFromDateString(c.getString(3)));
        data.setIsActive(BooleanUtils.parseFromInt(c.getInt(4)));
        data.setDeactivationDate(DateUtils.parseFromDateString(c.getString(5)));
        data.setCreateDate(DateUtils.parseAsDateTimeString(c.getString(6)));
        data.setUpdateDate(DateUtils.parseAsDateTimeString(c.getString(7)));
        data.setIdentifier(c.getString(8));

        return data;
    }
}
