/*
 * Loads a single finance operation by id together with its category's id, name and color and its
 * account id. BuildQuery selects eleven columns in a fixed order, and parseCursor reads them back
 * by position into a new FinanceOperation, so the select list and the getX indexes must be changed
 * together.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class FinanceOperationByIdQuery extends BaseQuery<FinanceOperation> {

    private Long financeOperationId;

    public FinanceOperationByIdQuery(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    @Override
    protected String BuildQuery() {

        // The inner joins on Category and Account mean that an operation whose category or account
        // row is missing yields no row, and the caller then gets null. Category has no alias, but
        // SQLite matches the lower-case category qualifier case-insensitively.
        return "select financeOperation."
                + "_id, financeOperation."
                + "Title, financeOperation."
                + "Amount, financeOperation."
                + "OperationDate, financeOperation."
                + "Type, financeOperation."
                + "Note, category."
                + "_ID, category."
                + "Name, category."
                + "ColorValue, account."
                + "_ID, financeOperation."
                + "tags" +
                " from " +
                "FinanceOperation financeOperation " +
                "join " +
                "Category" +
                " on category._ID = financeOperation.CategoryId" +
                " join " +
                "Account account" +
                " on account._ID = financeOperation.AccountId" +
                " where financeOperation._id = " + financeOperationId;
    }

    @Override
    protected FinanceOperation parseCursor(Cursor cursor) {

        // Zero rows means that no operation with this id passed the joins, and null is returned
        // instead of an empty entity.
        if (cursor.getCount() == 0) {
            return null;
        } else {

            FinanceOperation result = new FinanceOperation();
            // The cursor starts before the first row, so it must be moved before reading, and only
            // this first row is read. For example, index 7 is category.Name and index 9 is
            // account._ID, which setAccountId stores.
            cursor.moveToFirst();
            result.setId(cursor.getLong(0));
            result.setTitle(cursor.getString(1));
            result.setAmount(cursor.getLong(2));
            result.setOperationDate(DateUtils.parseFromDateString(cursor.getString((3))));
            result.setType(FinanceOperationType.fromInteger(cursor.getInt((4))));
            result.setNote(cursor.getString((5)));
            result.setCategoryId(cursor.getLong(6));
            result.setCategoryName(cursor.getString((7)));
            result.setCategoryColor(cursor.getInt((8)));
            result.setAccountId(cursor.getLong(9));
            result.setTags(cursor.getString(10));

            return result;
        }
    }
}
