/*
 * Lists the active categories whose ParentCategoryId equals a given id, as Category objects. The
 * constructor stores the parent id, BuildQuery splices it into the SQL text, and parseCursor maps
 * each row by column index. When nothing matches it returns null rather than an empty list.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;

import java.util.ArrayList;

public class SubcategoriesQuery extends BaseQuery<ArrayList<Category>>
{

    private Long parentCategoryId;

    public SubcategoriesQuery(Long parentCategoryId)
    {
        this.parentCategoryId = parentCategoryId;
    }

    @Override
    protected String BuildQuery()
    {
        // The id is concatenated straight into the SQL, so a null id produces "= null", which
        // matches no row. The order of this column list fixes the indexes read in parseCursor.
        String query = "SELECT category._id, category.Name, category.ParentCategoryId, category.ColorValue, category.OperationType, category.isFavorite, category.Identifier " +
                "from Category category  " +
                "where category.ParentCategoryId = "+ parentCategoryId + " AND category.IsActive = 1";

        return query;
    }

    @Override
    protected ArrayList<Category> parseCursor(Cursor cursor)
    {
        // Callers must handle null, because no rows gives null instead of an empty list.
        if(cursor.getCount() == 0)
        {
            return null;
        }

        ArrayList<Category> result = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            Category item = new Category();
            item.setId(cursor.getLong(0));
            item.setName(cursor.getString(1));

            // A parent id of 0 is treated as "no parent" and leaves the field unset.
            Long parentId = cursor.getLong(2);
            if(parentId != null &&  parentId != 0) {
                item.setParentCategoryId(parentId);
            }

            item.setColorValue(cursor.getInt(3));
            item.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(4)));
            // Only a stored value of exactly 1 counts as favourite.
            item.setIsFavorite(cursor.getInt(5) == 1);
            item.setIdentifier(cursor.getString(6));

            result.add(item);
        }

        return result;
    }

}
