/*
 * Fetches the category flagged IsDefault with its id, name and color; only the first matching row
 * is read.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.common.query.BaseQuery;

public class CategoryDefaultQuery extends BaseQuery<Category> {
    @Override
    protected Category parseCursor(Cursor cursor) {
        Category category = new Category();

        // An empty result returns null, and the Category built above is then discarded.
        if (!cursor.moveToFirst())
            return null;

        category.setId(cursor.getLong(0));
        category.setName(cursor.getString(1));
        // Set directly rather than read from a column, since the WHERE clause admits only
        // IsDefault = 1 rows.
        category.setIsDefault(true);
        category.setColorValue(cursor.getInt(2));

        return category;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();

        query.append("select category._id, ")
                .append("category.Name, ")
                .append("category.ColorValue from Category category ")
                .append("where category.IsDefault = 1");

        return query.toString();
    }
}
