/*
 * Reads every finance operation template, optionally limited to one account, and maps each row to
 * an OperationSyncData carrying the template's own values plus the identifiers of its account and
 * category. BuildQuery joins templates to Category and Account with inner joins and appends a
 * where clause built from the criteria. parseCursor then walks the rows in cursor order. The
 * column order in the select list must match the indexes read in parseCursor.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTemplateSearchCriteria;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncTemplateSearchQuery extends BaseQuery<ArrayList<OperationSyncData>> {
    private SyncTemplateSearchCriteria criteria;

    public SyncTemplateSearchQuery(SyncTemplateSearchCriteria criteria){
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery() {
        String query =
                "select template._id, template.Title, template.Type, template.Amount, template.Note, account.Identifier, category.Identifier, " +
                        "template.Identifier, template.CreateDate, template.UpdateDate, template.Tags " +
                "from FinanceOperationTemplate template " +
                 "join Category category on category._ID = template.CategoryId " +
                 "join Account account on account._ID = template.AccountId";

        return query + BuildWhereClausule();
    }

    private String BuildWhereClausule(){
        // A null criteria adds no where clause at all, so every template that has both a matching
        // category and a matching account is returned.
        if (criteria == null)
            return "";

        // The always-true "1 = 1" lets each optional filter be appended with a leading AND. For
        // example, account id 3 gives " where 1 = 1 AND account._id = 3", and no account id gives
        // a clause that matches all rows.
        String query = " where 1 = 1";

        if(criteria.getAccountId() != null)
            query += " AND account._id = " + criteria.getAccountId();

        return query;
    }

    @Override
    protected ArrayList<OperationSyncData> parseCursor(Cursor cursor) {
        ArrayList<OperationSyncData> result = new ArrayList<>();
        // On an empty cursor there is no first row and isAfterLast is true, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            OperationSyncData dto = new OperationSyncData();
            dto.setEntityId(cursor.getLong(0));
            dto.setTitle(cursor.getString(1));
            dto.setFinanceOperationType(cursor.getInt(2));
            dto.setAmount(cursor.getLong(3));
            dto.setNote(cursor.getString(4));
            dto.setAccountIdentifier(cursor.getString(5));
            dto.setCategoryIdentifier(cursor.getString(6));
            dto.setIdentifier(cursor.getString(7));
            // CreateDate and UpdateDate are stored as text and converted with
            // DateUtils.parseAsDateTimeString.
            dto.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(8)));
            dto.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(9)));
            dto.setTags(cursor.getString(10));

            result.add(dto);
            cursor.moveToNext();
        }

        return result;
    }
}
