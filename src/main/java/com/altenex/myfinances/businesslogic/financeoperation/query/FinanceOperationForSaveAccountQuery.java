/*
 * Finds the operation in a given account whose category is special and of SpecialCategoryType
 * BalanceOpen. BuildQuery selects ten columns in a fixed order, and parseCursor copies them by
 * position into one FinanceOperation, returning null when no such operation exists.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class FinanceOperationForSaveAccountQuery extends BaseQuery<FinanceOperation> {

    private Long accountId;

    public FinanceOperationForSaveAccountQuery(Long accountId) {
        this.accountId = accountId;
    }

    @Override
    protected String BuildQuery() {

        // Unlike the by-id query, the tenth column is financeOperation.AccountId rather than
        // account._ID and there is no Account join, so an operation is returned even if its
        // account row is absent. No tags column is selected, so setTags is never called here.
        return "select financeOperation."
                + "_id, financeOperation."
                + "Title, financeOperation."
                + "Amount, financeOperation."
                + "OperationDate, financeOperation."
                + "Type, financeOperation."
                + "Note, category."
                + "_ID, category."
                + "Name, category."
                + "ColorValue, financeOperation."
                + "AccountId" +
                " from " +
                "FinanceOperation financeOperation " +
                "join " +
                "Category" +
                " on category._ID = financeOperation.CategoryId" +
                " where financeOperation.AccountId = " + accountId +
                " and category.IsSpecial = 1" +
                " and category.SpecialCategoryType = " + SpecialCategoryType.BalanceOpen.getValue();
    }

    @Override
    protected FinanceOperation parseCursor(Cursor cursor) {

        // Zero rows means the account has no operation in a special BalanceOpen category.
        if (cursor.getCount() == 0) {
            return null;
        } else {

            FinanceOperation result = new FinanceOperation();
            // If several operations match, only the first one in cursor order is read and the rest
            // are ignored.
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

            return result;
        }
    }
}
