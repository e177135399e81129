/*
 * Loads every active top-level category, one Category per row. BuildQuery selects categories with
 * no parent, and parseCursor maps columns by position into Category objects. Unlike the search
 * queries it reads no parent name, since these rows have no parent. The select order and the
 * indexes in parseCursor must match.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class CategoryParentQuery extends BaseQuery<ArrayList<Category>> {
    @Override
    protected ArrayList<Category> parseCursor(Cursor cursor) {
        ArrayList<Category> result = new ArrayList<>();

        // Each row becomes one Category; no rows gives an empty list.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Category category = new Category();
            category.setId(cursor.getLong(0));
            category.setName(cursor.getString(1));
            category.setIsActive(BooleanUtils.parseFromInt(cursor.getInt(2)));
            category.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(3)));

            // A value of 0 leaves the parent id unset, which matches the NULL parent that the
            // WHERE clause requires.
            Long parentId = cursor.getLong(4);
            if (parentId != null && parentId != 0)
                category.setParentCategoryId(parentId);

            category.setIsDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
            category.setSpecial(BooleanUtils.parseFromInt(cursor.getInt(6)));

            // A special type of 0 is left unset, so only nonzero codes go through
            // SpecialCategoryType.fromInteger.
            Integer specialTypeInt = cursor.getInt(7);
            if (specialTypeInt != null && specialTypeInt != 0)
                category.setSpecialCategoryType(SpecialCategoryType.fromInteger(specialTypeInt));

            category.setColorValue(cursor.getInt(8));
            category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(9)));
            // The favorite flag is true only when the stored value is exactly 1.
            category.setIsFavorite(cursor.getInt(10) == 1);

            result.add(category);
        }

        return result;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();

        // Special and default categories are not filtered out here; only the parent and IsActive
        // conditions apply.
        query.append("select category._id, ")
                .append("category.Name, ")
                .append("category.IsActive, ")
                .append("category.DeactivationDate, ")
                .append("category.ParentCategoryId, ")
                .append("category.IsDefault, ")
                .append("category.IsSpecial, ")
                .append("category.SpecialCategoryType, ")
                .append("category.ColorValue, ")
                .append("category.OperationType, ")
                .append("category.isFavorite from Category category ")
                .append("where category.ParentCategoryId is null ")
                .append("and category.IsActive = 1");

        return query.toString();
    }
}
