/*
 * Loads one category by its primary key together with its parent's name. BuildQuery puts the id
 * into the SQL text, and parseCursor maps the first row's columns by position, so the select list
 * and the column indexes must stay in the same order.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;

public class CategoryByIdQuery extends BaseQuery<Category> {
    private Long id;

    public CategoryByIdQuery(Long id) {
        this.id = id;
    }

    @Override
    protected String BuildQuery() {
        // The left join keeps top-level categories: with no parent row the last column comes back
        // NULL instead of the category being dropped.
        return "select category._id, " +
                "category.Name, " +
                "category.ParentCategoryId, " +
                "category.ColorValue, " +
                "category.OperationType, " +
                "category.isFavorite, " +
                "category.Identifier, " +
                "parent.Name from Category category " +
                "left join Category parent on parent._id = category.ParentCategoryId " +
                "where category._id = " + id;
    }

    @Override
    protected Category parseCursor(Cursor cursor) {
        // An id with no matching row gives null rather than an empty Category.
        if (cursor.getCount() == 0)
            return null;

        Category category = new Category();
        cursor.moveToFirst();

        category.setId(cursor.getLong(0));
        category.setName(cursor.getString(1));

        // A parent id of 0 is treated as no parent, so top-level categories keep an unset parent
        // id.
        Long parentId = cursor.getLong(2);
        if (parentId != null && parentId != 0)
            category.setParentCategoryId(parentId);

        category.setColorValue(cursor.getInt(3));
        category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(4)));
        category.setIsFavorite(cursor.getInt(5) == 1);
        category.setIdentifier(cursor.getString(6));

        // The parent name is set only for rows that have a parent, so top-level categories leave
        // it unset.
        if (!cursor.isNull(7))
            category.setParentName(cursor.getString(7));

        return category;
    }
}
