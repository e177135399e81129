/*
 * Loads one Category by local _id and maps it into a CategorySyncData for sync. BuildQuery selects
 * twelve columns, and parseCursor reads them back by position. The parent is sent as the parent
 * row's Identifier rather than its local id.
 */
package com.altenex.myfinances.businesslogic.sync.query.categories;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

public class SyncCategoryByIdQuery extends BaseQuery<CategorySyncData> {

    /**
     * Concatenated directly into the where clause, so a null id produces "_id = null".
     */
    private Long id;

    public SyncCategoryByIdQuery(Long id){
        this.id = id;
    }

    @Override
    protected String BuildQuery() {
        // The select order fixes the column indexes read in parseCursor, so adding or moving a
        // column here means renumbering every getX call. The left self-join keeps categories that
        // have no parent; their parent Identifier column is then SQL NULL.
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
                "left join Category parentCategory on parentCategory._id = category.ParentCategoryId " +
                "where category._id = " + this.id;
    }

    @Override
    protected CategorySyncData parseCursor(Cursor cursor) {
        // An empty result returns null instead of a half-filled object.
        if (cursor.getCount() == 0){
            return null;
        }

        CategorySyncData data = new CategorySyncData();

        cursor.moveToFirst();

        // Indexes 0 to 11 follow the select list. For example, index 6 is
        // parentCategory.Identifier and index 8 is the category's own Identifier.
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

        // The setter is skipped when SpecialCategoryType is NULL, so the object keeps whatever
        // value it was constructed with.
        if (!cursor.isNull(11)) {
            data.setSpecialCategoryType(cursor.getInt(11));
        }

        return data;
    }
}
