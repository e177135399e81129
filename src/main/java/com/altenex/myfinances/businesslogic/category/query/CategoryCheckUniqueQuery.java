/*
 * Answers whether a category name is free among active siblings. It returns true when no active
 * category under the same parent has that name, ignoring case and surrounding spaces; when an
 * edited category id is given, that category is left out of the check. Execute here runs the built
 * SQL directly and hands the cursor to parseCursor.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.interfaces.CategoryCheckUniqueRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.SqlUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

public class CategoryCheckUniqueQuery extends BaseQuery<Boolean> {

    private CategoryCheckUniqueRequest request;

    public CategoryCheckUniqueQuery(CategoryCheckUniqueRequest request) {
        this.request = request;
    }

    @Override
    public Boolean Execute(DatabaseAdapter databaseAdapter) {
        Cursor cursor = databaseAdapter.query(BuildQuery());

        return parseCursor(cursor);
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();

        query.append("select category._id from Category category ")
                .append("where LOWER(category.Name) = '")
                .append(SqlUtils.prepareForApostrophe(request.getName().toLowerCase().trim())).append("' ")
                .append("and category.IsActive = 1");

        // Uniqueness is per parent level; a null parent limits the check to top-level categories,
        // using IS NULL because = NULL would match nothing.
        if (request.getParentCategoryId() != null)
            query.append(" and category.ParentCategoryId = ").append(request.getParentCategoryId());
        else
            query.append(" and category.ParentCategoryId is null");

        // Leaving out the category being edited lets it keep its own name; for example, saving id
        // 5 still named Food returns true when no other active sibling is named food.
        if (request.getEditedCategoryId() != null)
            query.append(" and category._ID <> ").append(request.getEditedCategoryId());

        return query.toString();
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // Any matching row means the name is taken, so an empty result is the only case that
        // returns true.
        return cursor.getCount() == 0;
    }
}
