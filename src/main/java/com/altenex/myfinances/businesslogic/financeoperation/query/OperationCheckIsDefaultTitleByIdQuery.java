/*
 * Checks whether the operation with the given id has a title equal to its category's name.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

/**
 * Query per gjetjen e nje operacioni financiar qe ka emertimin e njejte me nje kategori
 * per id e dhene
 */
public class OperationCheckIsDefaultTitleByIdQuery extends BaseQuery<Boolean> {

    private Long financeOperationId;

    public OperationCheckIsDefaultTitleByIdQuery(Long financeOperationId) {
        this.financeOperationId = financeOperationId;
    }

    @Override
    protected String BuildQuery() {
        // Joining on the category and comparing Name with Title in SQL yields a row only when the
        // two texts are equal. A missing operation or category also gives false.
        return "SELECT 1 " +
                " FROM FinanceOperation financeOperation" +
                " INNER JOIN Category ON category._ID = financeOperation.CategoryId " +
                "WHERE category.Name = financeOperation.Title " +
                "AND " +
                " financeOperation._id = " + financeOperationId + " " +
                " LIMIT 1";
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // limit 1 caps the count at one, so == 1 means a match.
        return cursor.getCount() == 1;
    }
}
