/*
 * Reads FinanceOperationRepeated rows into a list of RepeatedOperationSyncData, optionally limited
 * to one account. BuildQuery joins the fourteen-column select with the clause from
 * BuildWhereClausule. parseCursor maps each row exactly as the by-id repeated query does.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncRepeatedSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncRepeatedSearchQuery extends BaseQuery<ArrayList<RepeatedOperationSyncData>> {

    /**
     * When null, no where clause is added and every repeated row with a matching account and
     * category is returned.
     */
    private SyncRepeatedSearchCriteria criteria;

    public SyncRepeatedSearchQuery(SyncRepeatedSearchCriteria criteria){
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery() {
        // The final join has no trailing space; the where clause supplies its own leading space.
        // Changing the column list requires renumbering the reads in parseCursor.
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
                "join Account account on account._ID = repeated.AccountId" +
                BuildWhereClausule();
    }

    /**
     * Only accountId is read from the criteria. For example, accountId 7 gives " where 1 = 1 AND
     * account._id = 7", and a null accountId leaves " where 1 = 1", which matches all rows.
     */
    private String BuildWhereClausule(){
        if (this.criteria == null){
            return "";
        }

        // Starting with an always-true condition lets filters be appended uniformly with " AND
        // ...".
        String clausule = " where 1 = 1";

        if (this.criteria.getAccountId() != null){
            clausule = clausule + " AND account._id = " + this.criteria.getAccountId();
        }

        return clausule;
    }

    @Override
    protected ArrayList<RepeatedOperationSyncData> parseCursor(Cursor cursor) {
        ArrayList<RepeatedOperationSyncData> result = new ArrayList<>();

        // An empty cursor leaves isAfterLast true after this call, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            RepeatedOperationSyncData data = new RepeatedOperationSyncData();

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
            data.setNextExecutionDate(DateUtils.parseFromDateString(cursor.getString(11)));
            // ExecutionFrequency is read as a plain int code.
            data.setFrequency(cursor.getInt(12));
            data.setEndDate(DateUtils.parseFromDateString(cursor.getString(13)));

            result.add(data);

            // Moving to the next row at the end of each pass is what ends the loop once the last
            // row is read.
            cursor.moveToNext();
        }

        return result;
    }
}
