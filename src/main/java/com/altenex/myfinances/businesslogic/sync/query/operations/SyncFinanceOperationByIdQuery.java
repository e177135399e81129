/*
 * Loads one FinanceOperation by local _id into an OperationSyncData. Its account, category and
 * repeated-series links are swapped from local ids to the related rows' Identifier strings.
 * BuildQuery fixes thirteen columns, and parseCursor reads them by position.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncFinanceOperationByIdQuery extends BaseQuery<OperationSyncData> {

    private Long financeOperationId;

    public SyncFinanceOperationByIdQuery(Long financeOperationId){
        this.financeOperationId = financeOperationId;
    }

    @Override
    protected String BuildQuery() {
        // The inner joins to Category and Account drop any operation whose category or account row
        // is missing, and that gives a null result. The left join keeps operations that have no
        // repeated series.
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
                "left join FinanceOperationRepeated on FinanceOperationRepeated._ID = financeOperation.FinanceOperationRepeatedId " +
                "where financeOperation._id = " + this.financeOperationId;
    }

    @Override
    protected OperationSyncData parseCursor(Cursor cursor) {
        // No matching row gives null rather than an empty object.
        if (cursor.getCount() == 0){
            return null;
        }

        OperationSyncData data = new OperationSyncData();

        cursor.moveToFirst();

        // Indexes follow the select list: 6 is the account Identifier, 7 the category Identifier,
        // 8 the operation's own Identifier and 11 the repeated-series Identifier.
        data.setEntityId(cursor.getLong(0));
        data.setTitle(cursor.getString(1));
        data.setFinanceOperationType(cursor.getInt(2));
        // Amount is read as a whole long, not a floating value.
        data.setAmount(cursor.getLong(3));
        data.setNote(cursor.getString(4));
        data.setOperationDate(DateUtils.parseFromDateString(cursor.getString(5)));
        data.setAccountIdentifier(cursor.getString(6));
        data.setCategoryIdentifier(cursor.getString(7));
        data.setIdentifier(cursor.getString(8));
        data.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(9)));
        data.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(10)));
        // For an operation outside any repeated series, the left join gives NULL in column 11.
        data.setFinanceOperationRepeatedIdentifier(cursor.getString(11));
        data.setTags(cursor.getString(12));

        return data;
    }
}
