/*
 * Answers whether a repeated operation's Title equals the Name of its joined Category. The query
 * selects a constant with LIMIT 1, so the row count is 0 or 1, and parseCursor maps 1 to true.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class RepeatedOperationCheckIsDefaultTitleByIdQuery extends BaseQuery<Boolean>
{
    private Long repeatedOperationId;

    public RepeatedOperationCheckIsDefaultTitleByIdQuery(Long repeatedOperationId) {
        this.repeatedOperationId = repeatedOperationId;
    }

    @Override
    protected String BuildQuery()
    {
        // A null id becomes the text null in the SQL, which matches no row and yields false.
        return "SELECT 1 " +
            " FROM FinanceOperationRepeated repeated" +
            " INNER JOIN Category ON category._ID = repeated.CategoryId" +
            " WHERE category.Name = repeated.Title" +
            " AND  repeated._id = " + this.repeatedOperationId +
            "  LIMIT 1";
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        return cursor.getCount() == 1;
    }
}
