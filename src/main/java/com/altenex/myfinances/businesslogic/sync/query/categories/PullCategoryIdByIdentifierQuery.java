/*
 * Looks up the local _id of the Category whose Identifier matches the given string, ignoring case.
 * BuildQuery supplies the SQL and parseCursor turns the single-column result into a Long, or null
 * when nothing matches.
 */
package com.altenex.myfinances.businesslogic.sync.query.categories;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class PullCategoryIdByIdentifierQuery extends BaseQuery<Long> {

    private String identifier;

    public PullCategoryIdByIdentifierQuery(String identifier){
        this.identifier = identifier;
    }

    @Override
    protected String BuildQuery() {
        // Both sides are lowercased, so "Food" matches a stored "FOOD". Each single quote is
        // doubled so the value stays inside the SQL literal: o'k becomes 'o''k'.
        return "select category._id " +
                "from Category category " +
                "where lower(category.Identifier) = '" + identifier.toLowerCase().replace("'", "''") + "'";
    }

    @Override
    protected Long parseCursor(Cursor cursor) {
        if (cursor.getCount() == 0){
            return null;
        }

        cursor.moveToFirst();

        Long id = cursor.getLong(0);

        // A zero id is reported as null, the same as when no row is found.
        return id == 0 ? null : id;
    }
}
