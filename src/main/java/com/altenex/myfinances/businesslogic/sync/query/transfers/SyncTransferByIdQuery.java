/*
 * Loads one transfer by its local id as a TransferSyncData. Besides the transfer's own fields, it
 * carries the identifiers of its category, its source and target accounts, and its source and
 * target operations. The category uses an inner join, so a transfer whose category row is missing
 * yields no row and a null result. The other four use left joins, so a missing account or
 * operation comes back as a null identifier rather than dropping the transfer.
 */
package com.altenex.myfinances.businesslogic.sync.query.transfers;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncTransferByIdQuery extends BaseQuery<TransferSyncData> {

    private Long transferId;
    public SyncTransferByIdQuery(Long transferId){
        this.transferId = transferId;
    }

    @Override
    protected String BuildQuery() {
        String query =
                "select transfer._id, transfer.Title, transfer.Amount, transfer.Note, transfer.OperationDate, category.Identifier, sourceAccount.Identifier, " +
                "targetAccount.Identifier, sourceOperation.Identifier, targetOperation.Identifier, transfer.Identifier, transfer.CreateDate, transfer.UpdateDate " +
                "from Transfer transfer " +
                "join Category category on category._ID = transfer.CategoryId " +
                "left join Account sourceAccount on sourceAccount._ID = transfer.SourceAccountId " +
                "left join Account targetAccount on targetAccount._ID = transfer.TargetAccountId " +
                "left join FinanceOperation sourceOperation on sourceOperation._ID = transfer.SourceOperationId " +
                "left join FinanceOperation targetOperation on targetOperation._ID = transfer.TargetOperationId " +
                "where transfer._id = " + transferId;

        return query;
    }

    @Override
    protected TransferSyncData parseCursor(Cursor cursor) {

        // No matching row gives null rather than an empty object.
        if(cursor.getCount() == 0)
            return null;

        TransferSyncData dto = new TransferSyncData();
        cursor.moveToFirst();

        // Each index follows the position of its column in the select list built above.
        dto.setEntityId(cursor.getLong(0));
        dto.setTitle(cursor.getString(1));
        dto.setAmount(cursor.getLong(2));
        dto.setNote(cursor.getString(3));
        // OperationDate is converted with parseFromDateString, a different parser than the one
        // used for CreateDate and UpdateDate below.
        dto.setOperationDate(DateUtils.parseFromDateString(cursor.getString(4)));
        dto.setCategoryIdentifier(cursor.getString(5));
        dto.setSourceAccountIdentifier(cursor.getString(6));
        dto.setTargetAccountIdentifier(cursor.getString(7));
        dto.setSourceOperationIdentifier(cursor.getString(8));
        dto.setTargetOperationIdentifier(cursor.getString(9));
        dto.setIdentifier(cursor.getString(10));
        dto.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(11)));
        dto.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(12)));

        return dto;
    }
}
