/*
 * Loads one transfer row by its _id, together with the names of its source and target accounts.
 * BuildQuery supplies the SQL and parseCursor maps the first row into a Transfer. Callers such as
 * TransferService.getById use the inherited Execute with the DatabaseAdapter.
 */
package com.altenex.myfinances.businesslogic.transfer.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class TransferByIdQuery extends BaseQuery<Transfer> {
    private Long transferId;

    public TransferByIdQuery(Long transferId) {
        this.transferId = transferId;
    }

    @Override
    protected String BuildQuery() {
        // Left joins keep the transfer row even when an account row is missing, and the name
        // columns then come back null. The column order here fixes the indexes parseCursor reads,
        // so adding or moving a column means shifting those indexes as well.
        return "select " +
                    "transfer._id, " +
                    "transfer.Title, " +
                    "transfer.Amount, " +
                    "transfer.OperationDate, " +
                    "transfer.SourceOperationId, " +
                    "transfer.TargetOperationId, " +
                    "transfer.SourceAccountId, " +
                    "transfer.TargetAccountId, " +
                    "sourceAccount.name as sourceAccountName, " +
                    "targetAccount.name as targetAccountName, " +
                    "transfer.Note " +
                "from Transfer transfer " +
                    "left join Account sourceAccount on transfer.SourceAccountId = sourceAccount._ID " +
                    "left join Account targetAccount on transfer.TargetAccountId = targetAccount._ID " +
                "where transfer._id = " + transferId;
    }

    @Override
    protected Transfer parseCursor(Cursor cursor) {
        // No row for the id gives null rather than an empty Transfer, so callers must check for
        // null.
        if (cursor.getCount() == 0)
            return null;

        Transfer item = new Transfer();

        // The cursor starts before the first row, so it must be moved before any get call.
        cursor.moveToFirst();

        item.setId(cursor.getLong(0));
        item.setTitle(cursor.getString(1));
        item.setAmount(new Amount(cursor.getLong(2)));
        // OperationDate is stored as text and turned back into a date by
        // DateUtils.parseFromDateString.
        item.setOperationDate(DateUtils.parseFromDateString(cursor.getString(3)));
        item.setSourceOperationId(cursor.getLong(4));
        item.setTargetOperationId(cursor.getLong(5));
        item.setSourceAccountId(cursor.getLong(6));
        item.setTargetAccountId(cursor.getLong(7));
        item.setSourceAccountName(cursor.getString(8));
        item.setTargetAccountName(cursor.getString(9));
        // Read so that an edit, which saves the transfer from these values, keeps the note.
        item.setNote(cursor.getString(10));

        return item;
    }
}
