/*
 * Finds the local _id of a FinanceOperationRepeated row by its Identifier, ignoring case. It
 * yields null when nothing matches or the id read is zero.
 */
package com.altenex.myfinances.businesslogic.sync.query.operations;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class PullRepeatedByIdentifierQuery extends BaseQuery<Long> {

    private String identifier;

    public PullRepeatedByIdentifierQuery(String identifier){
        this.identifier = identifier;
    }

    @Override
    protected String BuildQuery() {
        // Lowercasing both sides makes the comparison case-insensitive. Doubling each single quote
        // turns a'b into 'a''b' inside the SQL string.
        return "select repeated._id " +
                "from FinanceOperationRepeated repeated " +
                "where lower(repeated.Identifier) = '" + identifier.toLowerCase().replace("'", "''") + "'";
    }

    @Override
    protected Long parseCursor(Cursor cursor) {
        if (cursor.getCount() == 0){
            return null;
        }

        cursor.moveToFirst();

        Long id = cursor.getLong(0);

        // A zero id is mapped to null, the same result as no matching row.
        return id == 0 ? null : id;
    }
}
