/*
 * Lists the categories whose names were never changed, returning each row's id with its
 * BuildInCode as a CategoryWithCode; an empty result gives an empty list.
 */
package com.altenex.myfinances.businesslogic.category.query;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

import java.util.ArrayList;

public class CategoryWithBuildInNamesQuery extends BaseQuery<ArrayList<CategoryWithBuildInNamesQuery.CategoryWithCode>> {
    @Override
    protected ArrayList<CategoryWithCode> parseCursor(Cursor cursor) {
        ArrayList<CategoryWithCode> result = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // The second column is BuildInCode, so this value becomes the code of the result, not
            // a display name.
            String name = cursor.getString(1);

            result.add(new CategoryWithCode(id, name));
        }

        return result;
    }

    @Override
    protected String BuildQuery() {
        StringBuilder query = new StringBuilder();

        query.append("select category._id, ")
                .append("category.BuildInCode ")
                .append("from Category category where category.IsNameChanged = 0");

        return query.toString();
    }

    /**
     * A non-static inner class, so each instance is tied to an instance of the enclosing query.
     */
    public class CategoryWithCode {
        private long id;
        private String code;

        public CategoryWithCode(long id, String code) {
            this.id = id;
            this.code = code;
        }

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
