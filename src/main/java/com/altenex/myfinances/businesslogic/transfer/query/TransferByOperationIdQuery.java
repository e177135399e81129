/*
 * Finds the transfer that owns a given finance operation, whether that operation is the transfer's
 * expense (source) side or its income (target) side. TransferService reaches it through
 * getByOperationId, which deleteFromOperationIds uses to find the transfer to remove.
 */
package com.altenex.myfinances.businesslogic.transfer.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class TransferByOperationIdQuery extends BaseQuery<Transfer> {
    private Long financeOperationId;

    public TransferByOperationIdQuery(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    @Override
    protected String BuildQuery() {
        // Selects the same first ten columns as TransferByIdQuery but not Note, so a Transfer
        // built here has no note set. Indexes 0 to 9 in parseCursor follow this order.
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
                    "targetAccount.name as targetAccountName " +
                "from Transfer transfer " +
                    "left join Account sourceAccount on transfer.SourceAccountId = sourceAccount._ID " +
                    "left join Account targetAccount on transfer.TargetAccountId = targetAccount._ID " +
                "where transfer.SourceOperationId = " + financeOperationId +
                " OR transfer.TargetOperationId = " + financeOperationId;
    }

    @Override
    protected Transfer parseCursor(Cursor cursor) {
        // Null when the operation belongs to no transfer, which the private delete in
        // TransferService treats as nothing to remove.
        if (cursor.getCount() == 0)
            return null;

        Transfer item = new Transfer();

        cursor.moveToFirst();

        item.setId(cursor.getLong(0));
        item.setTitle(cursor.getString(1));
        item.setAmount(new Amount(cursor.getLong(2)));
        item.setOperationDate(DateUtils.parseFromDateString(cursor.getString(3)));
        item.setSourceOperationId(cursor.getLong(4));
        item.setTargetOperationId(cursor.getLong(5));
        item.setSourceAccountId(cursor.getLong(6));
        item.setTargetAccountId(cursor.getLong(7));
        item.setSourceAccountName(cursor.getString(8));
        item.setTargetAccountName(cursor.getString(9));

        return item;
    }
}
