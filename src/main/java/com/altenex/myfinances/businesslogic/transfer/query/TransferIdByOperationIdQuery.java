/*
 * Returns only the _id of the transfer linked to a finance operation on either side, or null when
 * none is linked, for callers that need the id but not the whole Transfer.
 */
package com.altenex.myfinances.businesslogic.transfer.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class TransferIdByOperationIdQuery extends BaseQuery<Long> {
    private Long operationId;

    public TransferIdByOperationIdQuery(Long financeOperationId) {
        this.operationId = financeOperationId;
    }

    @Override
    protected String BuildQuery() {
        return "select " +
                    "transfer._id " +
                "from Transfer transfer " +
                "where transfer.SourceOperationId = " + operationId +
                " OR transfer.TargetOperationId = " + operationId;
    }

    @Override
    protected Long parseCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }

        // Only the id of the first matching row is returned.
        cursor.moveToFirst();

        return cursor.getLong(0);
    }
}
