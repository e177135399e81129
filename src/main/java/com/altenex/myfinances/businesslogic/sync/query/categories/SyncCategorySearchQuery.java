/*
 * Reads every Category, without any filter, into a list of CategorySyncData. It uses the same
 * twelve-column select and the same per-row mapping as the by-id category query. BuildQuery has no
 * where clause, and parseCursor walks the cursor from the first row to past the last.
 */
package com.altenex.myfinances.businesslogic.sync.query.categories;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class SyncCategorySearchQuery extends BaseQuery<ArrayList<CategorySyncData>> {

    @Override
    protected ArrayList<CategorySyncData> parseCursor(Cursor cursor) {
        ArrayList<CategorySyncData> result = new ArrayList<>();

        // There is no count check. On an empty cursor, moveToFirst fails and isAfterLast is true,
        // so the loop is skipped and an empty list is returned.
        cursor.moveToFirst();

        // Each pass builds a new object from the current row and then advances. Without the
        // moveToNext at the end, the loop would never leave the first row.
        while(!cursor.isAfterLast()){
            CategorySyncData data = new CategorySyncData();

            data.setEntityId(cursor.getLong(0));
            data.setName(cursor.getString(1));
            data.setColor(cursor.getInt(2));
            data.setIsActive(BooleanUtils.parseFromInt(cursor.getInt(3)));
            data.setIsDefault(BooleanUtils.parseFromInt(cursor.getInt(4)));
            data.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(5)));
            data.setParentCategoryIdentifier(cursor.getString(6));
            data.setOperationType(cursor.getInt(7));
            data.setIdentifier(cursor.getString(8));
            data.setCreateDate(DateUtils.parseAsDateTimeString(cursor.getString(9)));
            data.setUpdateDate(DateUtils.parseAsDateTimeString(cursor.getString(10)));

            // A NULL SpecialCategoryType leaves the field unset, as in the single-row query.
            if (!cursor.isNull(11)) {
                data.setSpecialCategoryType(cursor.getInt(11));
            }

            result.add(data);

            cursor.moveToNext();
        }

        return result;
    }

    @Override
    protected String BuildQuery() {
        // The column order must stay identical to the indexes in parseCursor. The left self-join
        // gives a NULL parent Identifier for top-level categories.
        return "select category._id, " +
                "category.Name, " +
                "category.ColorValue, " +
                "category.IsActive, " +
                "category.IsDefault, " +
                "category.DeactivationDate, " +
                "parentCategory.Identifier, " +
                "category.OperationType, " +
                "category.Identifier, " +
                "category.CreateDate, " +
                "category.UpdateDate, " +
                "category.SpecialCategoryType " +
                "from Category category " +
                "left join Category parentCategory on parentCategory._id = category.ParentCategoryId";
    }
}
