/*
 * Loads one FinanceOperationTemplate by local _id into an OperationSyncData, the same type used
 * for operations. Account and category are replaced by their Identifier strings. Templates have no
 * operation date or repeated series, so those fields are not set.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncTemplateByIdQuery extends BaseQuery<OperationSyncData> {

    private Long templateId;

    public SyncTemplateByIdQuery(Long templateId){
        this.templateId = templateId;
    }

    @Override
    protected String BuildQuery() {
        // Inner joins mean a template whose account or category row is missing returns null. With
        // no OperationDate column, the later indexes are one lower than in the operation queries.
        return "select template._id, " +
                "template.Title, " +
                "template.Type, " +
                "template.Amount, " +
                "template.Note, " +
                "account.Identifier, " +
                "category.Identifier, " +
                "template.Identifier, " +
                "template.CreateDate, " +
                "template.UpdateDate, " +
                "template.Tags " +
                "from FinanceOperationTemplate template " +
                "join Category category on category._ID = template.CategoryId " +
                "join Account account on account._ID = template.AccountId " +
                "where template._id = " + this.templateId;
    }

    @Override
    protected OperationSyncData parseCursor(Cursor cursor) {
        // No matching template yields null.
        if (cursor.getCount() == 0){
            return null;
        }

        OperationSyncData data = new OperationSyncData();

        cursor.moveToFirst();

        data.setEntityId(cursor.getLong(0));
        data.setTitle(cursor.getString(1));
        data.setFinanceOperationType(cursor.getInt(2));
        data.setAmount(cursor.getLong(3));
        data.setNote(cursor.getString(4));
        // Index 5 is the account Identifier here, where the operation queries read OperationDate
        // at 5, so these reads cannot be copied between the two classes unchanged.
        data.setAccountIdentifier(cursor.getString(5));
        data.setCategoryIdentifier(cursor.getString(6));
        data.setIdentifier(cursor.getString(7));
        data.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(8)));
        data.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(9)));
        // Tags is the last column, at index 10.
        data.setTags(cursor.getString(10));

        return data;
    }
}
