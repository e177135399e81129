/*
 * Lists transfers as TransferSyncData, optionally only those that touch a given account. It uses
 * the same select list and joins as the by-id transfer query: an inner join on Category, and left
 * joins on both accounts and both linked operations. The filter comes from the criteria, and each
 * result row becomes one list item in cursor order. The column indexes read in parseCursor must
 * stay in step with the select list.
 */
package com.altenex.myfinances.businesslogic.sync.query.transfers;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTransferSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncTransfersSearchQuery extends BaseQuery<ArrayList<TransferSyncData>> {

    private SyncTransferSearchCriteria criteria;
    public SyncTransfersSearchQuery(SyncTransferSearchCriteria criteria){
        this.criteria = criteria;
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
                "left join FinanceOperation targetOperation on targetOperation._ID = transfer.TargetOperationId";

        return query + BuildWhereClausule();
    }

    private String BuildWhereClausule(){
        // A null criteria adds no where clause, so all transfers with a matching category are
        // returned.
        if (criteria == null)
            return "";

        String query = " where 1 = 1";

        // A transfer matches if the account is either its source or its target. For account id 5
        // the clause becomes " where 1 = 1 AND (sourceAccount._id = 5 OR targetAccount._id = 5)".
        // The parentheses keep the OR grouped, so any later AND filter applies to both sides. When
        // a left-joined account is missing, its _id is null, so the comparison on that side is not
        // true.
        if(criteria.getAccountId() != null)
            query += " AND (sourceAccount._id = " + criteria.getAccountId() +
                     " OR targetAccount._id = " + criteria.getAccountId() + ")";

        return query;
    }

    @Override
    protected ArrayList<TransferSyncData> parseCursor(Cursor cursor) {
        ArrayList<TransferSyncData> result = new ArrayList<>();
        // An empty cursor leaves isAfterLast true right away, so an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            TransferSyncData dto = new TransferSyncData();
            dto.setEntityId(cursor.getLong(0));
            dto.setTitle(cursor.getString(1));
            dto.setAmount(cursor.getLong(2));
            dto.setNote(cursor.getString(3));
            // OperationDate uses parseFromDateString, while CreateDate and UpdateDate use
            // parseAsDateTimeString.
            dto.setOperationDate(DateUtils.parseFromDateString(cursor.getString(4)));
            dto.setCategoryIdentifier(cursor.getString(5));
            dto.setSourceAccountIdentifier(cursor.getString(6));
            dto.setTargetAccountIdentifier(cursor.getString(7));
            dto.setSourceOperationIdentifier(cursor.getString(8));
            dto.setTargetOperationIdentifier(cursor.getString(9));
            dto.setIdentifier(cursor.getString(10));
            dto.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(11)));
            dto.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(12)));

            result.add(dto);
            cursor.moveToNext();
        }

        return result;
    }
}
