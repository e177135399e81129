/*
 * Looks up a single tag row by exact name and maps it to TagSaveParameters, or to null when no row
 * matches.
 */
package com.altenex.myfinances.businesslogic.tag;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.SqlUtils;

public class TagByNameQuery extends BaseQuery<TagSaveParameters> {
    private String tagName;

    public TagByNameQuery(String name) {
        tagName = name;
    }

    @Override
    protected String BuildQuery() {
        // The name is put inside a quoted SQL literal, so it goes through
        // SqlUtils.prepareForApostrophe before being concatenated.
        return "select tag._id, tag.name, tag.lastUsedDate " +
                "from Tag tag " +
                "where tag.name = '" + SqlUtils.prepareForApostrophe(tagName) + "'";
    }

    @Override
    protected TagSaveParameters parseCursor(Cursor cursor) {
        TagSaveParameters tag;
        // No match yields null, which TagService.saveTag reads as the signal to insert a new tag.
        if (cursor.getCount() == 0)
            return null;

        tag = new TagSaveParameters();
        // Only the first row is read, so if several rows share a name the others are ignored.
        cursor.moveToFirst();
        tag.setId(cursor.getLong(0));
        tag.setName(cursor.getString(1));
        tag.setLastUsedDate(DateUtils.parseFromDateString(cursor.getString(2)));
        return tag;
    }
}
