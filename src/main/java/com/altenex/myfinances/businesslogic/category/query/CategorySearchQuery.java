/*
 * Runs a filtered category search whose conditions come from a CategorySearchCriteria. BuildQuery
 * selects each category with its parent's identifier and name through a left join and appends the
 * WHERE text built from the criteria. parseCursor turns every row into a Category by column
 * position, so the select list and the indexes 0 to 13 in parseCursor must stay in the same order.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySearchCriteria;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.BooleanUtils;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class CategorySearchQuery extends BaseQuery<ArrayList<Category>> {

    /**
     * May be null, in which case no filter is applied at all.
     */
    private CategorySearchCriteria searchCriteria;

    public CategorySearchQuery(CategorySearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();
        // The left join keeps top-level categories; their parent identifier and name columns come
        // back NULL.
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
                .append("category.Identifier, ")
                .append("parentCategory.Identifier, ")
                .append("parentCategory.Name from Category category ")
                .append(" left join Category parentCategory on parentCategory._id = category.ParentCategoryId")
                .append(BuildWhereClausule());

        return query.toString();
    }

    private String BuildWhereClausule() {
        // 1 = 1 lets every later condition start with AND, whichever of them apply.
        String clausule = " WHERE 1 = 1";

        // A null criteria returns no filters, so inactive, special and default categories all
        // appear, unlike a criteria with nothing set.
        if (searchCriteria == null)
            return clausule;

        // The show flags work in reverse, so a false flag adds the excluding condition. For
        // example, a new criteria with only onlyMainCategories set yields WHERE 1 = 1 AND
        // category.IsActive = 1 AND category.IsSpecial = 0 AND category.ParentCategoryId IS NULL
        // AND category.IsDefault = 0.
        if (!searchCriteria.isShowNotActive())
            clausule = clausule.concat(" AND category.IsActive = 1");

        if (!searchCriteria.isShowSpecial())
            clausule = clausule.concat(" AND category.IsSpecial = 0");

        if (searchCriteria.getExcludedCategoryId() != null)
            clausule = clausule.concat(" AND category._id <> '" + searchCriteria.getExcludedCategoryId() + "'");

        if (searchCriteria.isOnlyMainCategories())
            clausule = clausule.concat(" AND category.ParentCategoryId IS NULL");

        if (!searchCriteria.isShowDefaultCategory())
            clausule = clausule.concat(" AND category.IsDefault = 0");

        // The operation type is written as its numeric value from getValue.
        if(searchCriteria.getCategoryOperationType() != null)
            clausule = clausule.concat(" AND category.OperationType = " + searchCriteria.getCategoryOperationType().getValue());

        if(searchCriteria.isOnlyFavorite())
            clausule = clausule.concat(" AND category.IsFavorite = 1");

        // Combined with onlyMainCategories this matches no row, since a row cannot have both a
        // NULL parent and a given parent.
        if(searchCriteria.getParentCategoryId() != null)
            clausule = clausule.concat(" AND category.ParentCategoryId = " + searchCriteria.getParentCategoryId());

        return clausule;
    }

    @Override
    protected ArrayList<Category> parseCursor(Cursor cursor) {
        ArrayList<Category> result = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Category category = new Category();
            category.setId(cursor.getLong(0));
            category.setName(cursor.getString(1));
            category.setIsActive(BooleanUtils.parseFromInt(cursor.getInt(2)));
            category.setDeactivationDate(DateUtils.parseFromDateString(cursor.getString(3)));

            // A parent id of 0 is treated as no parent and left unset.
            Long parentId = cursor.getLong(4);
            if (parentId != null && parentId != 0)
                category.setParentCategoryId(parentId);

            category.setIsDefault(BooleanUtils.parseFromInt(cursor.getInt(5)));
            category.setSpecial(BooleanUtils.parseFromInt(cursor.getInt(6)));

            // A special type of 0 is not passed to SpecialCategoryType.fromInteger and stays
            // unset.
            Integer specialTypeInt = cursor.getInt(7);
            if (specialTypeInt != null && specialTypeInt != 0)
                category.setSpecialCategoryType(SpecialCategoryType.fromInteger(specialTypeInt));

            category.setColorValue(cursor.getInt(8));
            category.setCategoryOperationType(FinanceOperationType.fromInteger(cursor.getInt(9)));
            category.setIsFavorite(cursor.getInt(10) == 1);
            category.setIdentifier(cursor.getString(11));
            category.setParentCategoryIdentifier(cursor.getString(12));
            // The parent name is set only when present, so top-level categories keep it unset.
            if (!cursor.isNull(13))
                category.setParentName(cursor.getString(13));

            result.add(category);
        }

        return result;
    }
}
