/*
 * Loads one FinanceOperationRepeated row by local _id into a RepeatedOperationSyncData. Account
 * and category are given as Identifier strings, and the result adds the scheduling fields: next
 * execution date, frequency and end date. BuildQuery fixes fourteen columns, and parseCursor reads
 * them by position.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncRepeatedByIdQuery extends BaseQuery<RepeatedOperationSyncData> {

    private Long repeatedId;

    public SyncRepeatedByIdQuery(Long repeatedId){
        this.repeatedId = repeatedId;
    }

    @Override
    protected String BuildQuery() {
        // Both joins are inner, so a repeated row missing its account or category row returns no
        // result. Column order here must match the indexes 0 to 13 in parseCursor.
        return "select repeated._id, " +
                "repeated.Title, " +
                "repeated.Type, " +
                "repeated.Amount, " +
                "repeated.Note, " +
                "repeated.OperationDate, " +
                "account.Identifier, " +
                "category.Identifier, " +
                "repeated.Identifier, " +
                "repeated.CreateDate, " +
                "repeated.UpdateDate, " +
                "repeated.NextExecutionDate, " +
                "repeated.ExecutionFrequency, " +
                "repeated.EndDate " +
                "from FinanceOperationRepeated repeated " +
                "join Category category on category._ID = repeated.CategoryId " +
                "join Account account on account._ID = repeated.AccountId " +
                "where repeated._id = " + this.repeatedId;
    }

    @Override
    protected RepeatedOperationSyncData parseCursor(Cursor cursor) {
        // An empty result yields null.
        if(cursor.getCount() == 0){
            return null;
        }

        RepeatedOperationSyncData data = new RepeatedOperationSyncData();

        cursor.moveToFirst();

        // Indexes 6 and 7 hold the account and category Identifiers; index 8 is the row's own
        // Identifier.
        data.setEntityId(cursor.getLong(0));
        data.setTitle(cursor.getString(1));
        data.setFinanceOperationType(cursor.getInt(2));
        data.setAmount(cursor.getLong(3));
        data.setNote(cursor.getString(4));
        data.setOperationDate(DateUtils.parseFromDateString(cursor.getString(5)));
        data.setAccountIdentifier(cursor.getString(6));
        data.setCategoryIdentifier(cursor.getString(7));
        data.setIdentifier(cursor.getString(8));
        data.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(9)));
        data.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(10)));
        // The three scheduling columns 11 to 13 are read last. The two dates go through
        // parseFromDateString, while CreateDate and UpdateDate go through parseAsDateTimeString.
        data.setNextExecutionDate(DateUtils.parseFromDateString(cursor.getString(11)));
        data.setFrequency(cursor.getInt(12));
        data.setEndDate(DateUtils.parseFromDateString(cursor.getString(13)));

        return data;
    }
}
