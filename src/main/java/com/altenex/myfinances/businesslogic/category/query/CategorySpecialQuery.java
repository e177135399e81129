/*
 * Fetches the special category of one SpecialCategoryType, reading its id, name, color and
 * operation type from the first matching row.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;

public class CategorySpecialQuery extends BaseQuery<Category> {

    /**
     * Used both to build the WHERE clause and to fill in the returned category's type.
     */
    private SpecialCategoryType specialCategoryType;

    public CategorySpecialQuery(SpecialCategoryType specialCategoryType)     {
        this.specialCategoryType = specialCategoryType;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();
        // The type is matched by its numeric value from getValue, together with IsSpecial = 1.
        query.append("select category._id, ")
                .append("category.Name, ")
                .append("category.ColorValue, ")
                .append("category.OperationType from Category category ")
                .append("where category.IsSpecial = 1 ")
                .append("and category.SpecialCategoryType = ").append(specialCategoryType.getValue());

        return query.toString();
    }

    @Override
    protected Category parseCursor(Cursor cursor) {
        Category category = new Category();
        // Only the first row is read; any further rows of the same type are ignored.
        cursor.moveToFirst();
        category.setId(cursor.getLong(0));
        category.setName(cursor.getString(1));
        // The special flag and type come from the constructor argument rather than being read
        // back, since the WHERE clause guarantees both.
        category.setSpecial(true);
        category.setSpecialCategoryType(specialCategoryType);
        category.setColorValue(cursor.getInt(2));
        category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(3)));

        return category;
    }
}
