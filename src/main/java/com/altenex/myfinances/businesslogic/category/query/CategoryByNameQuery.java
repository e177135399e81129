/*
 * Finds an active category by name within one parent level, ignoring case and surrounding spaces.
 * BuildQuery lowers and trims the given name, passes it through SqlUtils.prepareForApostrophe
 * before quoting it, and scopes the match to the given parent or to top-level rows. parseCursor
 * turns the first matching row into a Category with its special-type data and parent name.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.SqlUtils;

public class CategoryByNameQuery extends BaseQuery<Category> {
    private String name;
    private Long parentId;

    public CategoryByNameQuery(String name, Long parentId) {
        this.name = name;
        this.parentId = parentId;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();
        // A null parent must become IS NULL, since SQL's = NULL matches no row; for example
        // parentId 7 gives ParentCategoryId = 7, while null gives ParentCategoryId IS NULL.
        query.append("select category._id, ")
                .append("category.Name, ")
                .append("category.ParentCategoryId, ")
                .append("category.ColorValue, ")
                .append("category.OperationType, ")
                .append("category.IsSpecial, ")
                .append("category.SpecialCategoryType, ")
                .append("category.isFavorite, ")
                .append("parent.Name from Category category ")
                .append("left join Category parent on parent._id = category.ParentCategoryId ")
                .append("where LOWER(category.Name) = '").append(SqlUtils.prepareForApostrophe(name.toLowerCase().trim())).append("' ")
                .append("and category.ParentCategoryId ").append(parentId != null ? ("= " + parentId) : "IS NULL")
                .append(" and category.IsActive = 1");

        return query.toString();
    }

    @Override
    protected Category parseCursor(Cursor cursor) {
        // No match returns null; with several matches only the first row is used.
        if (cursor.getCount() == 0)
            return null;

        Category category = new Category();
        cursor.moveToFirst();
        category.setId(cursor.getLong(0));
        category.setName(cursor.getString(1));
        // The parent id is stored as read, with no check for a zero value.
        category.setParentCategoryId(cursor.getLong(2));
        category.setColorValue(cursor.getInt(3));
        category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(4)));
        // IsSpecial is stored as an integer and converted by BooleanUtils; the favorite flag below
        // is true only for the value 1.
        category.setSpecial(BooleanUtils.parseFromInt(cursor.getInt(5)));
        category.setSpecialCategoryType(SpecialCategoryType.fromInteger(cursor.getInt(6)));
        category.setIsFavorite(cursor.getInt(7) == 1);
        if (!cursor.isNull(8))
            category.setParentName(cursor.getString(8));

        return category;
    }
}
