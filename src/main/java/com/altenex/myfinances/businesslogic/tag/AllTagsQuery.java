/*
 * Loads the name of every row in the Tag table and returns them as a list of Tag objects, in the
 * order the cursor yields them.
 */
package com.altenex.myfinances.businesslogic.tag;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

import java.util.ArrayList;

public class AllTagsQuery extends BaseQuery<ArrayList<Tag>> {
    @Override
    protected ArrayList<Tag> parseCursor(Cursor cursor) {
        ArrayList<Tag> tags = new ArrayList<>();
        Tag tag;

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned rather than null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tag = new Tag(cursor.getString(0));
            tags.add(tag);
            cursor.moveToNext();
        }
        return tags;
    }

    @Override
    protected String BuildQuery() {
        return "select tag.name from Tag tag";
    }
}
