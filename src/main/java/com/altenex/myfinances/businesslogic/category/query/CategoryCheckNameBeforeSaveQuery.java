/*
 * Reads a category's stored name and whether it has been renamed, returning them as a Pair of the
 * renamed flag and the name, or null when no row has the id.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;
import android.util.Pair;

import com.altenex.myfinances.common.query.BaseQuery;

public class CategoryCheckNameBeforeSaveQuery extends BaseQuery<Pair<Boolean, String>> {

    private Long id;

    public CategoryCheckNameBeforeSaveQuery(Long id) {
        this.id = id;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();

        query.append("select category.Name, ")
                .append("category.IsNameChanged from Category category ")
                .append("where category._id = ").append(id);

        return query.toString();
    }

    @Override
    protected Pair<Boolean, String> parseCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        cursor.moveToFirst();

        String name = cursor.getString(0);
        // A NULL IsNameChanged counts as renamed: it becomes 1, so the flag in the Pair is true.
        long isNameChanged = cursor.isNull(1) ? 1 : cursor.getLong(1);

        return new Pair<>(isNameChanged == 1, name);
    }
}
