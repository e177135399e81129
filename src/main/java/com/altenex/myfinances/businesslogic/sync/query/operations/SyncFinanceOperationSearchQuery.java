/*
 * Reads finance operations into a list of OperationSyncData for sync, optionally narrowed by
 * account and by repeated series. BuildQuery appends the where clause from BuildWhereClausule to
 * the fixed select. parseCursor maps every row with the same thirteen-column layout as the by-id
 * operation query.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncFinanceOperationSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncFinanceOperationSearchQuery extends BaseQuery<ArrayList<OperationSyncData>> {

    /**
     * May be null, and then the query has no where clause and returns every operation.
     */
    private SyncFinanceOperationSearchCriteria criteria;

    public SyncFinanceOperationSearchQuery(SyncFinanceOperationSearchCriteria criteria){
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery() {
        // The last join fragment has no trailing space, so the clause from BuildWhereClausule must
        // begin with a space. Inner joins exclude operations lacking a category or account row.
        return "select financeOperation._id, " +
                "financeOperation.Title, " +
                "financeOperation.Type, " +
                "financeOperation.Amount, " +
                "financeOperation.Note, " +
                "financeOperation.OperationDate, " +
                "account.Identifier, " +
                "category.Identifier, " +
                "financeOperation.Identifier, " +
                "financeOperation.CreateDate, " +
                "financeOperation.UpdateDate, " +
                "FinanceOperationRepeated.Identifier, " +
                "financeOperation.Tags " +
                "from FinanceOperation financeOperation " +
                "join Category category on category._ID = financeOperation.CategoryId " +
                "join Account account on account._ID = financeOperation.AccountId " +
                "left join FinanceOperationRepeated on FinanceOperationRepeated._ID = financeOperation.FinanceOperationRepeatedId" +
                BuildWhereClausule();
    }

    /**
     * With criteria whose accountId is 3 and repeated id is null, this returns " where 1 = 1 AND
     * account._id = 3". If both ids are null, only " where 1 = 1" remains, which matches all rows.
     */
    private String BuildWhereClausule(){
        if (this.criteria == null){
            return "";
        }

        // The always-true start lets each filter be appended with " AND ..." without tracking
        // whether it is the first condition.
        String clausule = " where 1 = 1";

        if (this.criteria.getAccountId() != null){
            clausule = clausule + " AND account._id = " + this.criteria.getAccountId();
        }

        if (this.criteria.getFinanceOperationRepeatedId() != null){
            // Filters on the operation's local FinanceOperationRepeatedId column rather than on
            // the joined table.
            clausule = clausule + " AND financeOperation.FinanceOperationRepeatedId = " + this.criteria.getFinanceOperationRepeatedId();
        }

        return clausule;
    }

    @Override
    protected ArrayList<OperationSyncData> parseCursor(Cursor cursor) {
        ArrayList<OperationSyncData> result = new ArrayList<>();

        // On an empty cursor, isAfterLast is already true here, so the result is an empty list.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            OperationSyncData data = new OperationSyncData();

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
            data.setFinanceOperationRepeatedIdentifier(cursor.getString(11));
            data.setTags(cursor.getString(12));

            result.add(data);

            // Advancing at the end of each pass is what lets the loop reach the end of the cursor.
            cursor.moveToNext();
        }

        return result;
    }
}
