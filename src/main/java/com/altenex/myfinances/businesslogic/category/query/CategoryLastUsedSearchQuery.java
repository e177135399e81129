/*
 * Lists the active, ordinary categories behind the most recent finance operations, newest use
 * first. BuildQuery joins Category to a derived table of last-use dates and to the parent row for
 * its name. parseCursor reads each row by column position into a Category, so the select list and
 * the index numbers in parseCursor must stay in the same order.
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

public class CategoryLastUsedSearchQuery extends BaseQuery<ArrayList<Category>> {

    @Override
    protected ArrayList<Category> parseCursor(Cursor cursor) {
        final ArrayList<Category> result = new ArrayList<>();
        // Walks every row in order; an empty cursor leaves the list empty rather than returning
        // null.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final Category category = new Category();

            category.setId(cursor.getLong(0));
            category.setName(cursor.getString(1));
            category.setIsActive(BooleanUtils.parseFromInt(cursor.getInt(2)));
            category.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(3)));

            // A parent id of 0 means top-level, so the parent id is left unset.
            Long parentId = cursor.getLong(4);
            if (parentId != 0)
                category.setParentCategoryId(parentId);

            category.setIsDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
            category.setSpecial(BooleanUtils.parseFromInt(cursor.getInt(6)));

            // Likewise a special type of 0 is left unset instead of being passed to
            // SpecialCategoryType.fromInteger.
            Integer specialTypeInt = cursor.getInt(7);
            if (specialTypeInt != 0)
                category.setSpecialCategoryType(SpecialCategoryType.fromInteger(specialTypeInt));

            category.setColorValue(cursor.getInt(8));
            category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(9)));
            category.setIsFavorite(cursor.getInt(10) == 1);

            // The parent name comes from the left join and is set only when the category has a
            // parent.
            if (!cursor.isNull(11))
                category.setParentName(cursor.getString(11));

            result.add(category);
        }

        return result;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();
        // The innermost select takes the 100 newest operations by CreateDate that have no
        // FinanceOperationRepeatedId, the middle one keeps each category's latest date among them,
        // and the inner join drops categories outside that set. For example, if those 100
        // operations fall into 3 categories, at most 3 rows come back, ordered by their latest
        // operation.
        query.append("SELECT ")
                .append("category._id, ")
                .append("category.Name, ")
                .append("category.IsActive, ")
                .append("category.DeactivationDate, ")
                .append("category.ParentCategoryId, ")
                .append("category.IsDefault, ")
                .append("category.IsSpecial, ")
                .append("category.SpecialCategoryType, ")
                .append("category.ColorValue, ")
                .append("category.OperationType, ")
                .append("category.isFavorite, ")
                .append("parent.Name from Category category ")
                .append("inner join (")
                .append("select f.CategoryId, max(f.CreateDate) as lastDate from (")
                .append("select operation.CategoryId, operation.CreateDate from FinanceOperation operation ")
                .append("where FinanceOperationRepeatedId is null ")
                .append("order by operation.CreateDate desc limit 100) as f ")
                .append(" group by f.CategoryId) as o ")
                .append("on category._id = o.CategoryId ")
                .append("left join Category parent on parent._id = category.ParentCategoryId")
                .append(BuildWhereClausule())
                .append(" order by o.lastDate desc");

        return query.toString();
    }

    private String BuildWhereClausule() {
        // 1 = 1 gives a valid start so each condition can be added with AND; inactive, special and
        // default categories are kept out.
        String clausule = " WHERE 1 = 1"
                .concat(" AND category.IsActive = 1")
                .concat(" AND category.IsSpecial = 0")
                .concat(" AND category.IsDefault = 0");

        return clausule;
    }
}
