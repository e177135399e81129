/*
 * Keeps the Tag and OperationsTag tables in step with the tag string of an operation. Saving
 * splits the string, finds or creates each tag by name, stamps its last-used date and adds one
 * link row per tag. Updating replaces all links of the operation and then prunes tags that are
 * left unlinked.
 */
package com.altenex.myfinances.businesslogic.tag;

import android.content.ContentValues;

import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TagService implements ITagService {
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public ArrayList<Tag> getAllTags() {
        return (ArrayList<Tag>) new AllTagsQuery().Execute(dbAdapter);
    }

    @Override
    public void updateOperationTags(long operationId, String oldTagsString, String newTagsString) {
        // Unchanged tag text leaves the tables untouched and skips the cleanup as well.
        if (StringUtils.areEqual(oldTagsString, newTagsString))
            return;

        // Delete old values
        new TagOperationDeleteCommand(operationId).Run(dbAdapter);

        // Add new values
        saveOperationTags(operationId, newTagsString);

        // Pruning runs only after the new links exist; run earlier, a kept tag used only by this
        // operation would be deleted and reinserted under a new id.
        new TagDeleteUnusedCommand().Run(dbAdapter);
    }

    @Override
    public void saveOperationTags(long operationId, String tags) {
        ArrayList<Tag> tagsList = TagHelper.convertTagStringToArray(tags);
        // A repeated tag such as "a a" inserts the tag once but adds two link rows for it.
        for (Tag tag : tagsList) {
            long tagId = saveTag(tag);
            saveOperationTag(operationId, tagId);
        }
    }

    private void saveOperationTag(long operationId, long tagId) {
        ContentValues values = new ContentValues();
        values.put("OperationId", operationId);
        values.put("TagId", tagId);

        dbAdapter.insert("OperationsTag", values);
    }

    private long saveTag(Tag tag) {
        // Name lookup decides between reusing and creating, so tag names act as the key for reuse.
        TagSaveParameters existedTag = new TagByNameQuery(tag.getValue()).Execute(dbAdapter);

        ContentValues values = new ContentValues();
        values.put("LastUsedDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        // An existing tag only gets its LastUsedDate refreshed; the insert branch also writes
        // Name.
        if (existedTag != null) {
            // update date
            dbAdapter.update("Tag", values, existedTag.getId());
            return existedTag.getId();
        } else {
            values.put("Name", tag.getValue());
            return dbAdapter.insert("Tag", values);
        }
    }
}
